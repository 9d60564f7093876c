package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

/**
 * Defers deleting the given ids until the snackbar is gone.
 */
public final class SnackbarRemoveCallback extends Snackbar.Callback {
    public final BaseListFragment activity;
    public final String[] names;

    public SnackbarRemoveCallback(BaseListFragment activity, String[] names) {
	this.activity = activity;
	this.names = names;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	// Only the snackbar's action cancels the delete.
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
	    BaseListFragment.deleteByIds(activity, names);
	}
    }
}
