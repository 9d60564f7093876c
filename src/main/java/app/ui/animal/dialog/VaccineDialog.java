/*
 * Builds a MaterialDialog for adding a vaccine record to an animal, or for changing or deleting
 * one, chosen by whether the arguments carry a VacinaAnimal. Both date fields get a
 * DateMaskWatcher: the vaccination date is capped at today and the revaccination date at
 * 31/12/2100. save trims and checks the input, builds a new VacinaAnimal and passes it to
 * listener.onSaved or listener.onEdited before dismissing. The neutral delete button passes the
 * original record to notifyRemoved instead. Buttons do not close the dialog by themselves, so each
 * callback calls dismiss when it should close.
 */
package app.ui.animal.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.VacinaAnimal;

import com.rengwuxian.materialedittext.MaterialEditText;

import app.format.DateMaskWatcher;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import org.threeten.bp.LocalDate;
import br.com.elsatra.mypet.util.Utilitarios;

public final class VaccineDialog extends CallbackDialog<VacinaAnimal> {
    private MaterialDialog dialog;

    private MaterialEditText nameEdit;
    private MaterialEditText dateEdit;
    private MaterialEditText revaccineDateEdit;

    private VacinaAnimal vaccine;
    private int animalCode;
    private int position;
    private String birthDate;
    private boolean deceased;

    /**
     * No vacinaAnimal argument is stored, so buildDialog takes the add branch and the new record
     * uses this animal code.
     */
    public static VaccineDialog newAddInstance(int animalCode, String birthDate) {
        Bundle bundle = new Bundle();
        bundle.putInt("codAnimal", animalCode);
        bundle.putString("dataNascimento", birthDate);
        VaccineDialog dialog = new VaccineDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The position is handed back unchanged with onEdited or notifyRemoved, so the caller can
     * find the row it came from.
     */
    public static VaccineDialog newEditInstance(VacinaAnimal vaccine, int position, String birthDate, boolean isPetDead) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vacinaAnimal", vaccine);
        bundle.putInt("posicao", position);
        bundle.putString("dataNascimento", birthDate);
        bundle.putBoolean("pet_falecido", isPetDead);
        VaccineDialog dialog = new VaccineDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Confirming runs the same checks as the positive button, so a failed check leaves the dialog
     * open.
     */
    @Override public void onConfirm() {
        save();
    }

    @Override public MaterialDialog buildDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.customView(R.layout.dialog_vacina, true);
        dialogBuilder.positiveText(R.string.dialog_ok);
        dialogBuilder.negativeText(R.string.dialog_cancelar);
        dialogBuilder.neutralColorRes(R.color.accent);
        dialogBuilder.positiveColorRes(R.color.accent);
        dialogBuilder.negativeColorRes(R.color.accent);
        // With auto-dismiss off, a button press only runs its callback, which lets save keep the
        // dialog open on invalid input.
        dialogBuilder.autoDismiss(false);

        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog materialDialog, DialogAction which) {
                dismiss();
            }
        });

        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog materialDialog, DialogAction which) {
                // save calls dismiss only after every check passes; on a failed check it returns
                // without calling dismiss.
                VaccineDialog.this.save();
            }
        });

        // arguments may be missing
        if (getArguments() != null) {
            vaccine = getArguments().getParcelable("vacinaAnimal");
            position = getArguments().getInt("posicao");
            animalCode = getArguments().getInt("codAnimal");
            birthDate = getArguments().getString("dataNascimento");
            deceased = getArguments().getBoolean("pet_falecido");
        }

        // A null vaccine, from newAddInstance or missing arguments, means add mode: no delete
        // button and empty fields.
        if (vaccine == null) {
            dialogBuilder.title(R.string.dialog_add_vacina);
            dialog = dialogBuilder.build();
            dateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_vacina);
            revaccineDateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_revacina);
            nameEdit = (MaterialEditText) dialog.findViewById(R.id.edt_nomevacina);

        } else {
            dialogBuilder.title(R.string.dialog_alterar_excluir_vacina);
            dialogBuilder.neutralText(R.string.dialog_excluir).onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override public void onClick(MaterialDialog materialDialog, DialogAction which) {
                    notifyRemoved(vaccine, position);
                    dismiss();
                }
            });

            dialog = dialogBuilder.build();
            nameEdit = (MaterialEditText) dialog.findViewById(R.id.edt_nomevacina);
            dateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_vacina);
            revaccineDateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_revacina);

            nameEdit.setText(String.valueOf(vaccine.nomeVacina));
            nameEdit.setSelection(nameEdit.getText().length());

            dateEdit.setText(Utilitarios.formatDate(vaccine.dataVacinacao));
            // save stores 0 when no revaccination date is given, so such records leave this field
            // empty.
            if (vaccine.dataRevacinacao != 0) {
                revaccineDateEdit.setText(Utilitarios.formatDate(vaccine.dataRevacinacao));
            }

            // For a deceased animal the three fields are disabled, so the loaded values cannot be
            // edited.
            if (deceased) {
                nameEdit.setEnabled(false);
                dateEdit.setEnabled(false);
                revaccineDateEdit.setEnabled(false);
            }
        }

        // The watchers are added after the fields are filled, so the loaded dates are not masked
        // or clamped by them.
        TextWatcher dateTextWatcher = new DateMaskWatcher(LocalDate.now(), dateEdit);
        TextWatcher revaccineDateTextWatcher = new DateMaskWatcher(LocalDate.of(2100, 12, 31), revaccineDateEdit);
        dateEdit.addTextChangedListener(dateTextWatcher);
        revaccineDateEdit.addTextChangedListener(revaccineDateTextWatcher);

        showKeyboardOnPost(nameEdit);
        bindDoneAction(revaccineDateEdit);
        return dialog;
    }

    private void save() {
        // Leading and trailing whitespace is removed and written back, so the checks and the saved
        // name both see the trimmed text.
        nameEdit.setText(nameEdit.getText().toString().replaceAll("\\s+$", "").replaceAll("^\\s+", ""));

        // Checks run in order and stop at the first failure, which alone gets an error and focus;
        // the revaccination date is checked only after the name and vaccination date pass.
        boolean success = true;

        if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setError(getString(R.string.digite_nome_vacina));
            nameEdit.requestFocus();
            success = false;
        } else if (dateEdit.getText().toString().trim().length() < 10) {
            dateEdit.setError(getString(R.string.data_invalida));
            dateEdit.requestFocus();
            success = false;
        } else if (Utilitarios.compareDates(birthDate, dateEdit.getText().toString(), 0)) {
            dateEdit.setError(getString(R.string.data_menor_nascimento));
            dateEdit.requestFocus();
            success = false;
        } else if (revaccineDateEdit.getText().toString().replace("/", "").trim().length() > 0) {
            if (revaccineDateEdit.getText().toString().trim().length() < 10) {
                revaccineDateEdit.setError(getString(R.string.data_invalida));
                revaccineDateEdit.requestFocus();
                success = false;
            } else if (Utilitarios.compareDates(dateEdit.getText().toString(), revaccineDateEdit.getText().toString(), 1)) {
                revaccineDateEdit.setError(getString(R.string.data_futura));
                revaccineDateEdit.requestFocus();
                success = false;
            }
        }

        if (success) {
            String vaccineName = nameEdit.getText().toString();
            long vaccinationDate = Utilitarios.parseDate(dateEdit.getText().toString());
            long revaccineDate = 0;
            // Removing spaces leaves ten characters only for a complete date; otherwise 0 is
            // stored as no revaccination date.
            if (revaccineDateEdit.getText().toString().replace(" ", "").length() == 10)
                revaccineDate = Utilitarios.parseDate(revaccineDateEdit.getText().toString());

            if (vaccine == null) {
                // In add mode the record is built from the animal code argument and the typed
                // values.
                vaccine = new VacinaAnimal(null, animalCode, null, vaccineName, vaccinationDate, revaccineDate, 5);

                if (listener != null) listener.onSaved(vaccine);
            } else {
                // The edit keeps codVacina, codAnimal and nomeAnimal from the original record and
                // hands the position back unchanged.
                VacinaAnimal updatedVaccine = new VacinaAnimal(vaccine.codVacina, vaccine.codAnimal, vaccine.nomeAnimal, vaccineName, vaccinationDate, revaccineDate);

                if (listener != null) listener.onEdited(updatedVaccine, position);
            }

            // Reached only when every check passed, so invalid input keeps the dialog open with
            // its error shown.
            dismiss();
        }
    }
}
