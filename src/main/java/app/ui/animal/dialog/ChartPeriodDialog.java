/*
 * Asks for a start and an end date to chart an animal's data. Both date fields are masked by
 * DateMaskWatcher. newInstance puts the Animal and a birth-date string into the fragment
 * arguments, and buildDialog reads them back. The OK button and the keyboard's done action on the
 * end field both lead to submit. submit validates the fields and sends the parsed dates to the
 * listener. The neutral button skips the fields and reports the span from the animal's birth to
 * today.
 */
package app.ui.animal.dialog;

import android.os.Bundle;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;

import app.format.DateMaskWatcher;

import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.threeten.bp.LocalDate;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Asks for a chart date range and reports it to PeriodListener as two epoch-second values.
 */
public final class ChartPeriodDialog extends BaseInputDialog {

    public interface PeriodListener {
        void onPeriodSelected(long first, long last);
    }

    public ChartPeriodDialog.PeriodListener listener;

    /**
     * Animal que deseja gerar gráfico
     */
    public Animal animal;

    /**
     * Data do nascimento do animal
     */
    public String dataNascimento;

    /**
     * Instancia da classe {@link MaterialDialog}
     */
    public MaterialDialog materialDialog;

    public MaterialEditText startDateField;

    public MaterialEditText endDateField;

    public static void submitFromListener(ChartPeriodDialog dialog) {
        dialog.submit();
    }

    /**
     * Fragment arguments are kept by the framework when the fragment is recreated, which is why
     * the values travel in a Bundle rather than through fields.
     */
    public static ChartPeriodDialog newInstance(Animal animal, String dataNascimento) {
        Bundle args = new Bundle();
        args.putParcelable("Animal", animal);
        args.putString("dataNascimento",dataNascimento);
        ChartPeriodDialog dialog = new ChartPeriodDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override public void onConfirm() {
        submit();
    }

    @Override
    public MaterialDialog buildDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_grafico_peso, true);
        builder.positiveText(R.string.dialog_ok);
        builder.negativeText(R.string.dialog_cancelar).neutralText(R.string.grafico_peso_dialog_todo_periodo);
        builder.neutralColorRes(R.color.accent);
        builder.positiveColorRes(R.color.accent);
        builder.negativeColorRes(R.color.accent);
        // With auto-dismiss off, no button closes the dialog by itself. A failed submit therefore
        // leaves it open for correction, and each callback calls dismiss() explicitly when it is
        // done.
        builder.autoDismiss(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog,DialogAction which ) {
                dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ChartPeriodDialog.submitFromListener(ChartPeriodDialog.this);
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog,DialogAction which) {
                // Uses the Animal's stored birth timestamp and today's date, formatted as
                // dd/MM/yyyy and parsed back by Utilitarios. No field validation runs on this
                // path.
                long dataNascimentoMillis = animal.dataNascimento;
                long timeStampAtualMillis = Utilitarios.parseDate(Utilitarios.dataAtual("dd/MM/yyyy"));
                listener.onPeriodSelected(dataNascimentoMillis,timeStampAtualMillis);
                dismiss();
            }

        });

        // Must run before the buttons are used: the neutral callback needs animal, and submit
        // needs dataNascimento.
        if (getArguments() != null) {
            this.animal = getArguments().getParcelable("Animal");
            this.dataNascimento = getArguments().getString("dataNascimento");
        }

        builder.title(R.string.titulo_dialoggraficopeso);
        this.materialDialog = builder.build();
        // The custom view is only available after build(), so the fields are looked up here.
        this.startDateField = (MaterialEditText) materialDialog.findViewById(R.id.edt_datainicial);
        this.endDateField = (MaterialEditText) materialDialog.findViewById(R.id.edt_datafinal);
        this.startDateField.addTextChangedListener(new DateMaskWatcher(LocalDate.now(), this.startDateField));
        this.endDateField.addTextChangedListener(new DateMaskWatcher(LocalDate.now(), this.endDateField));
        // Focus and the keyboard go to the start field first, and done on the end field triggers
        // onConfirm.
        showKeyboardOnPost(this.startDateField);
        bindDoneAction(this.endDateField);
        return this.materialDialog;
    }

    /**
     * Checks run in order and only the first failure is flagged and focused. A date is incomplete
     * when its trimmed text is under 10 characters; for example, "01/02/20" is rejected while
     * "01/02/2020" passes. A true result from Utilitarios.compareDates, first against birth and
     * then start against end, counts as an error.
     */
    public final void submit() {
        boolean hasError = false;

        if (this.startDateField.getText().toString().trim().length() < 10) {
            this.startDateField.setError(getString(R.string.data_invalida));
            this.startDateField.requestFocus();
            hasError = true;
        }else if(Utilitarios.compareDates(this.dataNascimento,this.startDateField.getText().toString(),0)){
            this.startDateField.setError(getString(R.string.data_menor_nascimento));
            this.startDateField.requestFocus();
            hasError = true;
        }else if (this.endDateField.getText().toString().trim().length() < 10) {
            this.endDateField.setError(getString(R.string.data_invalida));
            this.endDateField.requestFocus();
            hasError = true;
        }else if (this.endDateField.getText().toString().trim().length() < 10) {
            this.endDateField.setError(getString(R.string.data_invalida));
            this.endDateField.requestFocus();
            hasError = true;
        }else if (Utilitarios.compareDates(this.startDateField.getText().toString(),this.endDateField.getText().toString(),1)){
            this.endDateField.setError(getString(R.string.erro_data_gerargrafico));
            this.endDateField.requestFocus();
            hasError = true;
        }

        if(!hasError) {
            // The listener is called without a null check, so it must be assigned before the user
            // submits valid dates.
            long dataInicial = Utilitarios.parseDate(this.startDateField.getText().toString()),
                    dataFinal = Utilitarios.parseDate(this.endDateField.getText().toString());
            listener.onPeriodSelected(dataInicial, dataFinal);
            dismiss();
        }
    }

}
