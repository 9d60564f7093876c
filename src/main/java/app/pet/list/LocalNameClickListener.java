/*
 * Click handler for ActivityAddCirurgia's local field. When the field has text, it resets the
 * establishment adapter's filter with an empty string so the dropdown lists every entry. It then
 * opens the dropdown and clears the field's error.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

public final class LocalNameClickListener implements View.OnClickListener {
    public final ActivityAddCirurgia activity;

    public LocalNameClickListener( ActivityAddCirurgia mActivity) {
        activity = mActivity;
    }

    @Override
    public final void onClick(View v) {
        boolean hasText = false;
        if (activity.getLocalField().getText().length() > 0) {
            hasText = true;
        }

        // Limpa o filtro para listar todos os estabelecimentos
        if (hasText) {
            activity.getAdapterEstabelecimento().getFilter().filter("");
        }

        activity.getLocalField().showDropDown();
        activity.getLocalField().setError(null);
    }
}
