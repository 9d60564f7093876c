/*
 * Commits the animals pending in ActivityListaAnimal when their Snackbar closes for any reason
 * other than its action button or a manual dismiss, such as a timeout; in those two cases nothing
 * is committed.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityListaAnimal;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUndoCallback extends Snackbar.Callback {
    public final ActivityListaAnimal activity;

    public SnackbarUndoCallback(ActivityListaAnimal activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // Commit unless the Snackbar was dismissed by its action or manually.
        if (event != DISMISS_EVENT_ACTION && event != DISMISS_EVENT_MANUAL) {
            ActivityListaAnimal.commitPendingAnimals(activity);
        }
    }
}
