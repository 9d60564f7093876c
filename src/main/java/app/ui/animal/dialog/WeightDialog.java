/*
 * Adds a new weight record for an animal, or edits or deletes an existing one. The mode depends on
 * whether a PesoAnimal was passed in the arguments. buildDialog reads the arguments, sets the
 * title and an optional delete button, and pre-fills and possibly locks the fields. submit
 * validates the input, builds a PesoAnimal and reports it through CallbackDialog's notifySaved or
 * notifyUpdated; delete goes through notifyRemoved. Every result reaches only the Callback that
 * the caller assigned to listener.
 */
package app.ui.animal.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.PesoAnimal;

import app.format.DateMaskWatcher;

import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import br.com.elsatra.mypet.util.Utilitarios;

public final class WeightDialog extends CallbackDialog<PesoAnimal> {

    /**
     * Instancia da classe {@link PesoAnimal}
     */
    public PesoAnimal weight;

    /**
     * Data do nascimento do animal
     */
    public String dataNascimento;

    /**
     * Posição do peso do animal para alterar ou excluir
     */
    public int position;

    /**
     * Código do animal para adicionar novo peso
     */
    public int animalCode;

    /**
     * {@code True} se animal foi declarado falecido
     */
    public boolean animalFalecido;

    /**
     * Instancia da classe {@link MaterialDialog}
     */
    public MaterialDialog materialDialog;

    public MaterialEditText dateField;

    public MaterialEditText weightField;

    public static void submitFromListener(WeightDialog dialog) {
        dialog.submit();
    }

    /**
     * Retorna uma nova instancia dessa classe para adicionar um novo peso
     *
     * @param animalCode Código do animal para adicionar um novo peso
     * @param dataNascimento Data de nascimento do animal que deseja adicionar ou alterar o peso
     * @return Instancia dessa classe
     */
    public static WeightDialog newInstanceForAdd(final int animalCode, final String dataNascimento) {
        // No pesoAnimal key is stored, so weight stays null in buildDialog and the dialog opens in
        // add mode. Position reads back as 0.
        Bundle args = new Bundle();
        args.putInt("codAnimal", animalCode);
        args.putString("dataNascimento",dataNascimento);
        WeightDialog dialog = new WeightDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Retorna uma nova instancia dessa classe para alterar um peso
     *
     * @param weight Peso que deseja alterar
     * @param dataNascimento Data de nascimento do animal que deseja alterar o peso
     * @param position Posição/indice do peso que deseja alterar
     * @param deceased True se o animal estiver como falecido
     * @return Instancia dessa classe
     */
    public static WeightDialog newInstanceForEdit(final PesoAnimal weight, final String dataNascimento, int position, boolean deceased) {
        // No codAnimal key is stored, so animalCode reads back as 0. Edits take the animal code
        // from the stored weight instead.
        Bundle args = new Bundle();
        args.putParcelable("pesoAnimal", weight);
        args.putInt("posicao", position);
        args.putString("dataNascimento", dataNascimento);
        args.putBoolean("pet_falecido", deceased);
        WeightDialog dialog = new WeightDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override public void onConfirm() {
        submit();
    }

    @Override public MaterialDialog buildDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_peso, true);
        builder.positiveText(R.string.dialog_ok);
        builder.negativeText(R.string.dialog_cancelar);
        builder.neutralColorRes(R.color.accent);
        builder.positiveColorRes(R.color.accent);
        builder.negativeColorRes(R.color.accent);
        // Auto-dismiss is off so that a failed submit keeps the dialog open. Every path that
        // finishes the dialog calls dismiss() itself.
        builder.autoDismiss(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog,DialogAction which) {
                WeightDialog.submitFromListener(WeightDialog.this);
            }

        });

        // Missing int keys read as 0 and a missing boolean reads as false, so both factories can
        // share this code.
        if (getArguments() != null) {
            this.weight = getArguments().getParcelable("pesoAnimal");
            this.position = getArguments().getInt("posicao");
            this.animalCode = getArguments().getInt("codAnimal");
            this.dataNascimento = getArguments().getString("dataNascimento");
            this.animalFalecido = getArguments().getBoolean("pet_falecido");
        }

        // Add mode has an empty form and no delete button.
        if (this.weight == null) {
            builder.title(R.string.dialog_add_peso);
            this.materialDialog = builder.build();
            this.dateField = (MaterialEditText) this.materialDialog.findViewById(R.id.edt_data);
            this.weightField = (MaterialEditText) this.materialDialog.findViewById(R.id.edt_peso);
        } else {
            builder.title(R.string.dialog_alterar_excluir_peso);
            builder.neutralText(R.string.dialog_excluir).onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog,DialogAction which) {
                    // Deleting reports the original record and its list position, with no
                    // validation of the fields.
                    notifyRemoved(WeightDialog.this.weight, WeightDialog.this.position);
                    dismiss();
                }

            });
            this.materialDialog = builder.build();
            this.dateField = (MaterialEditText) this.materialDialog.findViewById(R.id.edt_data);
            this.weightField = (MaterialEditText) this.materialDialog.findViewById(R.id.edt_peso);

            float pesoEncontrado = this.weight.qtdePeso;

            // The pattern fixes two decimals and uses a '.' separator regardless of locale, so
            // Float.valueOf in submit can parse the text back. For example, 5.5 shows as "5.50"
            // and 0.25 as ".25".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance();
            sym.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(sym);
            this.weightField.setText(decimalFormat.format(pesoEncontrado));
            // Places the cursor after the pre-filled weight.
            this.weightField.setSelection(this.weightField.getText().length());
            this.dateField.setText(Utilitarios.formatDate(this.weight.dataPeso));

            // Locking the fields only blocks typing; the buttons remain available.
            if(this.animalFalecido){
                this.weightField.setEnabled(false);
                this.dateField.setEnabled(false);
            }
        }
        this.dateField.addTextChangedListener(new DateMaskWatcher(LocalDate.now(), this.dateField));
        // The keyboard opens on the weight field, and done on the date field triggers onConfirm.
        showKeyboardOnPost(this.weightField);
        bindDoneAction(this.dateField);
        return this.materialDialog;
    }

    /**
     * Order of checks: empty weight, weight equal to 0, date shorter than 10 characters, then date
     * against birth. The first failure sets valid to false and later checks are skipped.
     */
    public final void submit() {
        boolean valid = true;

        String valorPeso;

        if (TextUtils.isEmpty(this.weightField.getText())) {
            this.weightField.setError(getString(R.string.digite_peso));
            this.weightField.requestFocus();
            valid = false;
        } else {
            valorPeso = this.weightField.getText().toString();

            float valorParaFloat;

            // Unparseable text, such as "1,5" or "1.2.3", becomes 0 and so fails the following
            // zero check.
            try {
                valorParaFloat =  Float.valueOf(valorPeso);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                valorParaFloat = 0.0f;
            }

            if(valorParaFloat == 0){
                this.weightField.setError(getString(R.string.peso_acima_zero));
                this.weightField.setSelection(this.weightField.length());
                this.weightField.requestFocus();
                valid = false;
            }else if (this.dateField.getText().toString().trim().length() < 10) {
                this.dateField.setError(getString(R.string.data_invalida));
                this.dateField.requestFocus();
                valid = false;
            }else{
                // A true result from Utilitarios.compareDates against the birth date is reported
                // as a date before birth.
                if(Utilitarios.compareDates(this.dataNascimento, this.dateField.getText().toString(),0)){
                    this.dateField.setError(getString(R.string.data_menor_nascimento));
                    this.dateField.requestFocus();
                    valid = false;
                }
            }
        }

        if (valid) {
            // The value is parsed again here because the earlier result was local to the
            // validation branch.
            valorPeso = this.weightField.getText().toString();

            float valorParaFloat;

            try {
                valorParaFloat =  Float.valueOf(valorPeso);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                valorParaFloat = 0.0f;
            }

            long dateInMillis = Utilitarios.parseDate(this.dateField.getText().toString());

            PesoAnimal pesoAnimal = this.weight;

            // A new record gets a null codPeso and is also kept in weight. An edit builds a fresh
            // object that keeps the original codPeso and codAnimal and reports it with the stored
            // position.
            if (pesoAnimal == null) {
                this.weight = new PesoAnimal(null,this.animalCode,valorParaFloat,dateInMillis);
                Timber.d("Codigo %s", this.weight.codAnimal);
                this.notifySaved(this.weight);
            } else {
                PesoAnimal pesoAnimalEdit = new PesoAnimal(pesoAnimal.codPeso,pesoAnimal.codAnimal,valorParaFloat,dateInMillis);
                this.notifyUpdated(pesoAnimalEdit, this.position);
            }
            // The dialog closes only after a successful submit, and only after the callback has
            // run.
            dismiss();
        }
    }

}
