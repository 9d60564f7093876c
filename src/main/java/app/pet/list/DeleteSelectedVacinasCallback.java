package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

/**
 * Defers deleting the selected vaccines until the snackbar is gone, so its action can still cancel
 * the delete.
 */
public class DeleteSelectedVacinasCallback extends Snackbar.Callback {
    public final VacinaListFragment fragment;
    public final String[] ids;

    public DeleteSelectedVacinasCallback(VacinaListFragment fragment, String[] ids) {
	this.fragment = fragment;
	this.ids = ids;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	// Any dismissal except the action (timeout, swipe, replacement, manual) commits the delete.
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
	    VacinaListFragment.deleteVacinas(fragment, ids);
	}
    }
}
