package app.pet.list;

import android.view.View;

/**
 * Empties the adapter's disabledIds, then calls loader id 100 again without arguments.
 */
public class ClearAndReloadClickListener implements View.OnClickListener {
    public final BanhoTosaFragment fragment;

    public ClearAndReloadClickListener(BanhoTosaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Restaura itens ocultos ao recarregar
        fragment.adapter.disabledIds.clear();

        // Reinicia loader para carregar novamente a lista de higiene
        fragment.getLoaderManager().restartLoader(100, null, fragment);
    }
}
