package app.pet.list;

import android.content.AsyncQueryHandler;
import android.os.Parcelable;

import com.google.android.material.snackbar.Snackbar;

/**
 * Defers deleting a single record until the undo snackbar is gone.
 */
public final class SnackbarDeleteRecordCallback extends Snackbar.Callback {
    public final BaseListFragment activity;
    public final Parcelable record;

    public SnackbarDeleteRecordCallback(BaseListFragment activity, Parcelable record) {
	this.activity = activity;
	this.record = record;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
	    BaseListFragment activity = this.activity;
	    Parcelable record = this.record;
	    AsyncQueryHandler asyncQueryHandler = activity.queryHandler;
	    // With no query handler, the record is not deleted.
	    if (asyncQueryHandler != null) {
		asyncQueryHandler.startDelete(activity.deleteToken, null, activity.getItemUri(record), null, null);
	    }
	}
    }
}
