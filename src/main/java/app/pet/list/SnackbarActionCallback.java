/*
 * Snackbar callback that deletes the given ids through WeightFragment.deleteMultiple once the
 * snackbar goes away. Nothing is deleted when the dismissal came from pressing its action.
 */
package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarActionCallback extends Snackbar.Callback {

    public final WeightFragment fragment;

    public final String[] ids;

    public SnackbarActionCallback(WeightFragment fragment, String[] ids) {
        this.fragment = fragment;
        this.ids = ids;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            WeightFragment.deleteMultiple(fragment, ids);
        }
    }
}
