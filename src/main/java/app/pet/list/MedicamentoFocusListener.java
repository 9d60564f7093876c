/*
 * Does what MedicamentoClickListener does, but on focus instead of a tap. When the window is
 * visible and the vet name field gains focus, it resets the adapter filter if the field has text,
 * opens the dropdown and clears the field's error. Losing focus does nothing.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddMedicamento;

public final class MedicamentoFocusListener implements View.OnFocusChangeListener {

    public final ActivityAddMedicamento medicamento;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
        // Focus changes while the window is not visible are ignored.
        if (view.getWindowVisibility() != View.VISIBLE) {
            return;
        }else{
            if (hasFocus) {
                boolean hasText = medicamento.getEdtNomeVeterinario().getText().length() > 0;
                // Only a non-empty field triggers the reset to an empty constraint; an empty field
                // goes straight to showDropDown.
                if (hasText) {
                    medicamento.getVeterinarioAdapter().getFilter().filter("");
                }

                medicamento.getEdtNomeVeterinario().showDropDown();
                medicamento.getEdtNomeVeterinario().setError(null);
            }
        }
    }

    public MedicamentoFocusListener(ActivityAddMedicamento medicamento) {
        this.medicamento = medicamento;
    }
}
