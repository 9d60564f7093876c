/*
 * Completes a pending multi-row hygiene delete when its undo snackbar goes away, by passing the
 * stored ids to BanhoTosaFragment.deleteSelectedHygiene.
 */
package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

public class DeleteSelectedHygieneCallback extends Snackbar.Callback {
    public final BanhoTosaFragment fragment;
    public final String[] ids;

    public DeleteSelectedHygieneCallback(BanhoTosaFragment fragment, String[] ids) {
        super();
        this.fragment = fragment;
        this.ids = ids;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // Timeout, swipe, being replaced or dismiss() all count as confirmation; only a click on
        // the undo action skips the delete.
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            BanhoTosaFragment.deleteSelectedHygiene(fragment, ids);
        }
    }
}
