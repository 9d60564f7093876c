/*
 * Deletes one record through the fragment's query handler once its snackbar is dismissed by
 * anything other than its action.
 */
package app.pet.list;

import android.content.AsyncQueryHandler;
import android.os.Parcelable;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDeleteRecordCallback extends Snackbar.Callback {
    public final BaseListFragment fragment;
    public final Parcelable record;

    public SnackbarDeleteRecordCallback(BaseListFragment fragment, Parcelable record) {
	this.fragment = fragment;
	this.record = record;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
	    AsyncQueryHandler asyncQueryHandler = this.fragment.queryHandler;
	    // The delete runs asynchronously and is tagged with the fragment's delete token for its
	    // completion callback. Without a query handler nothing is deleted.
	    if (asyncQueryHandler != null) {
		asyncQueryHandler.startDelete(this.fragment.deleteToken, null, this.fragment.getItemUri(this.record), null, null);
	    }
	}
    }
}
