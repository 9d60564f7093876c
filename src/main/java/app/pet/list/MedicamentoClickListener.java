/*
 * When the vet name field on ActivityAddMedicamento is tapped, resets the vet adapter's filter if
 * the field holds text, then opens the suggestion dropdown and clears the field's error.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddMedicamento;

public final class MedicamentoClickListener implements View.OnClickListener {

    public final ActivityAddMedicamento medicamento;

    @Override
    public final void onClick(View v) {
        boolean hasText = medicamento.getEdtNomeVeterinario().getText().length() > 0;
        // Filtering with "" drops the typed constraint, so the dropdown offers all rows rather
        // than only the matches.
        if (hasText) {
            medicamento.getVeterinarioAdapter().getFilter().filter("");
        }

        medicamento.getEdtNomeVeterinario().showDropDown();
        medicamento.getEdtNomeVeterinario().setError(null);
    }

    public MedicamentoClickListener(ActivityAddMedicamento medicamento) {
        this.medicamento = medicamento;
    }
}
