/*
 * Click handler that restarts the vaccine list loader with id 100, passing the fragment as the
 * loader callbacks.
 */
package app.pet.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

public class SearchClickListener implements View.OnClickListener {
    public final VacinaListFragment fragment;

    public SearchClickListener(VacinaListFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
	Bundle bundle;
	MenuItem menuItem = fragment.searchMenuItem;
	// The current search text goes under "texto_pesquisar" only while the search action view is
	// expanded. Otherwise the bundle is null.
	if (menuItem == null || !menuItem.isActionViewExpanded()) {
	    bundle = null;
	} else {
	    bundle = new Bundle();
	    bundle.putString("texto_pesquisar", fragment.searchText);
	}
	fragment.getLoaderManager().restartLoader(100, bundle, fragment);
    }
}
