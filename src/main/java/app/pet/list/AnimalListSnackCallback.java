/*
 * Snackbar callback for the animal list that commits the pending animal through
 * ActivityListaAnimal when the snackbar closes.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityListaAnimal;

import com.google.android.material.snackbar.Snackbar;

public class AnimalListSnackCallback extends Snackbar.Callback {
    public final ActivityListaAnimal activity;

    public AnimalListSnackCallback(ActivityListaAnimal activity) {
	this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	// Action taps and manual dismissals skip the commit; a timeout, a swipe or another snackbar
	// taking its place all commit it.
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION && event != Snackbar.Callback.DISMISS_EVENT_MANUAL) {
	    ActivityListaAnimal.commitPendingAnimal(this.activity);
	}
    }
}
