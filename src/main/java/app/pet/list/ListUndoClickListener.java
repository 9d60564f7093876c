/*
 * Holds the fragment given at construction and passes it to the static
 * BaseListFragment.restartLoader on every click.
 */
package app.pet.list;

import android.view.View;

/**
 * Reloads the fragment's list when clicked.
 */
public final class ListUndoClickListener implements View.OnClickListener {
    public final BaseListFragment fragment;

    public ListUndoClickListener(BaseListFragment baseListFragment) {
	this.fragment = baseListFragment;
    }

    @Override
    public final void onClick(View v) {
	BaseListFragment.restartLoader(this.fragment);
    }
}
