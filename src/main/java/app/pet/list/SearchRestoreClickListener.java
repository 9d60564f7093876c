/*
 * Undo action for a single vaccine removal. It reloads the fragment's list through loader 100 and
 * keeps the current name filter while the search view is open.
 */
package app.pet.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

public class SearchRestoreClickListener implements View.OnClickListener {
    public final VacinaListFragment fragment;

    public SearchRestoreClickListener(VacinaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MenuItem searchMenuItem = fragment.searchMenuItem;
        Bundle restoreArgs = null;
        // With search collapsed, or before the menu exists, restoreArgs stays null, so
        // onCreateLoader runs the unfiltered query for the animal.
        if(searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            restoreArgs = new Bundle();
            restoreArgs.putString("texto_pesquisar", fragment.searchText);
        }

        fragment.getLoaderManager().restartLoader(100, restoreArgs, fragment);
    }
}
