/*
 * Click handler for ActivityAddVeterinario's establishment field that clears the field's error and
 * opens its dropdown.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;

import kotlin.jvm.internal.Intrinsics;

public final class VeterinarianEstablishmentClickListener implements View.OnClickListener {

    public VeterinarianEstablishmentClickListener(ActivityAddVeterinario activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean hasText;
        CharSequence text = this.activity.getEstabelecimentoField().getText();
        Intrinsics.checkExpressionValueIsNotNull(text, "edtEstabelecimento.text");
        hasText = text.length() > 0;
        // When the field holds text, the adapter's filter is rerun with an empty constraint, so
        // the dropdown is not narrowed to matches for the typed text.
        if (hasText) {
            this.activity.getEstabelecimentoAdapter().getFilter().filter("");
        }
        this.activity.getEstabelecimentoField().setError(null);
        this.activity.getEstabelecimentoField().showDropDown();
    }

    public final ActivityAddVeterinario activity;
}
