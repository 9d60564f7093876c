/*
 * Focus handler for ActivityAddVeterinario's establishment field. When the field gains focus while
 * its window is visible, it resets the filter if text is present, opens the dropdown and clears
 * the error.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;

import kotlin.jvm.internal.Intrinsics;

public final class VeterinarianEstablishmentFocusListener implements View.OnFocusChangeListener {

    public VeterinarianEstablishmentFocusListener(ActivityAddVeterinario activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        boolean hasText;
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        // Losing focus, or gaining it while the window is not visible, does nothing.
        if (view.getWindowVisibility() == View.VISIBLE && hasFocus) {
            CharSequence text = this.activity.getEstabelecimentoField().getText();
            Intrinsics.checkExpressionValueIsNotNull(text, "edtEstabelecimento.text");
            hasText = text.length() > 0;
            // Filtering with an empty constraint keeps the typed text from narrowing the list that
            // showDropDown then opens.
            if (hasText) {
                this.activity.getEstabelecimentoAdapter().getFilter().filter("");
            }
            this.activity.getEstabelecimentoField().showDropDown();
            this.activity.getEstabelecimentoField().setError(null);
        }
    }

    public final ActivityAddVeterinario activity;
}
