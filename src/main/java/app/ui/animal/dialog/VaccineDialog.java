package app.ui.animal.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.VacinaAnimal;

import com.rengwuxian.materialedittext.MaterialEditText;

import app.format.DateMaskWatcher;
import g.a.a.g_2;
import o.c.a.e_2;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Adds a vaccine when no VacinaAnimal argument is given; otherwise edits or removes that one.
 */
public final class VaccineDialog extends CallbackDialog<VacinaAnimal> {
    private g_2 dialog;

    private MaterialEditText nameEdit;
    private MaterialEditText dateEdit;
    private MaterialEditText revaccineDateEdit;

    private VacinaAnimal vaccine;
    private int animalCode;
    private int position;
    private String birthDate;
    private boolean deceased;

    /**
     * With no vaccine in the arguments, buildDialog takes the add branch and save reports the new
     * record through onSaved.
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
     * The position is handed back unchanged with onUpdated or notifyRemoved, so the caller can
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

    @Override public void onConfirm() {
        save();
    }

    @Override public g_2 buildDialog() {
        g_2.a dialogBuilder = new g_2.a(getActivity());
        dialogBuilder.b(R.layout.dialog_vacina, true);
        dialogBuilder.i(R.string.dialog_ok);
        dialogBuilder.e(R.string.dialog_cancelar);
        dialogBuilder.f(R.color.accent);
        dialogBuilder.h(R.color.accent);
        dialogBuilder.d(R.color.accent);
        dialogBuilder.Q = false;

        dialogBuilder.A = new g_2.i_2() {
            @Override public void a(g_2 materialDialog, g.a.a.b which) {
                y(false, false);
            }
        };

        dialogBuilder.z = new g_2.i_2() {
            @Override public void a(g_2 materialDialog, g.a.a.b which) {
                // save calls y only after every check passes; on a failed check it returns without
                // calling y.
                VaccineDialog.this.save();
            }
        };

        // arguments may be missing
        if (getArguments() != null) {
            vaccine = getArguments().getParcelable("vacinaAnimal");
            position = getArguments().getInt("posicao");
            animalCode = getArguments().getInt("codAnimal");
            birthDate = getArguments().getString("dataNascimento");
            deceased = getArguments().getBoolean("pet_falecido");
        }

        // The fields come from the custom layout, so they are looked up only after the dialog is
        // built from the builder.
        if (vaccine == null) {
            dialogBuilder.k(R.string.dialog_add_vacina);
            dialog = new g_2(dialogBuilder);
            dateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_vacina);
            revaccineDateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_revacina);
            nameEdit = (MaterialEditText) dialog.findViewById(R.id.edt_nomevacina);

        } else {
            dialogBuilder.k(R.string.dialog_alterar_excluir_vacina);
            dialogBuilder.g(R.string.dialog_excluir).B = new g_2.i_2() {
                @Override public void a(g_2 materialDialog, g.a.a.b which) {
                    notifyRemoved(vaccine, position);
                    y(false, false);
                }
            };

            dialog = new g_2(dialogBuilder);
            nameEdit = (MaterialEditText) dialog.findViewById(R.id.edt_nomevacina);
            dateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_vacina);
            revaccineDateEdit = (MaterialEditText) dialog.findViewById(R.id.edt_data_revacina);

            nameEdit.setText(String.valueOf(vaccine.nomeVacina));
            nameEdit.setSelection(nameEdit.getText().length());

            dateEdit.setText(Utilitarios.formatDate(vaccine.dataVacinacao));
            // A revaccination date of 0 means none was recorded, and save writes 0 in the same
            // case.
            if (vaccine.dataRevacinacao != 0) {
                revaccineDateEdit.setText(Utilitarios.formatDate(vaccine.dataRevacinacao));
            }

            // For a deceased pet the fields are read-only, but the delete and OK callbacks are
            // still set.
            if (deceased) {
                nameEdit.setEnabled(false);
                dateEdit.setEnabled(false);
                revaccineDateEdit.setEnabled(false);
            }
        }

        TextWatcher dateTextWatcher = new DateMaskWatcher(e_2.L(), dateEdit);
        // The revaccination field gets a fixed upper limit rather than the one passed for the
        // vaccination date.
        TextWatcher revaccineDateTextWatcher = new DateMaskWatcher(e_2.M(2100, 12, 31), revaccineDateEdit);
        dateEdit.addTextChangedListener(dateTextWatcher);
        revaccineDateEdit.addTextChangedListener(revaccineDateTextWatcher);

        showKeyboardOnPost(nameEdit);
        bindDoneAction(revaccineDateEdit);
        return dialog;
    }

    private void save() {
        // Leading and trailing whitespace is stripped and written back, so the empty check and the
        // saved name both use the trimmed text.
        nameEdit.setText(nameEdit.getText().toString().replaceAll("\\s+$", "").replaceAll("^\\s+", ""));

        boolean success = true;

        // Checks stop at the first failure, so only one field shows an error at a time.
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
            // Only a complete date is parsed. A partly filled mask such as "01/02/    " is 6 long
            // once spaces are removed, so it is left as 0.
            if (revaccineDateEdit.getText().toString().replace(" ", "").length() == 10)
                revaccineDate = Utilitarios.parseDate(revaccineDateEdit.getText().toString());

            if (vaccine == null) {
                vaccine = new VacinaAnimal(null, animalCode, null, vaccineName, vaccinationDate, revaccineDate, 5);

                if (listener != null) listener.onSaved(vaccine);
            } else {
                // The keys and animal name come from the original record; only the name and dates
                // are taken from the form.
                VacinaAnimal updatedVaccine = new VacinaAnimal(vaccine.codVacina, vaccine.codAnimal, vaccine.nomeAnimal, vaccineName, vaccinationDate, revaccineDate);

                if (listener != null) listener.onUpdated(updatedVaccine, position);
            }

            y(false, false);
        }
    }
}
