/*
 * Removes the records with the given ids through the fragment once the snackbar closes. Tapping
 * the snackbar action is the only dismissal that keeps them.
 */
package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarRemoveCallback extends Snackbar.Callback {
    public final BaseListFragment fragment;
    public final String[] ids;

    public SnackbarRemoveCallback(BaseListFragment fragment, String[] ids) {
	this.fragment = fragment;
	this.ids = ids;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
	    BaseListFragment.deleteByIds(fragment, ids);
	}
    }
}
