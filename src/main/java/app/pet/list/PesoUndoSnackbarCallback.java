/*
 * Deletes the given weight record through WeightFragment.deleteSingle when the snackbar closes for
 * any reason except its action button, such as a timeout, a swipe or being replaced by another
 * snackbar.
 */
package app.pet.list;

import br.com.elsatra.mypet.entidade.PesoAnimal;

import com.google.android.material.snackbar.Snackbar;

public class PesoUndoSnackbarCallback extends Snackbar.Callback {
	public final WeightFragment parent;
	public final PesoAnimal weight;

	public PesoUndoSnackbarCallback(WeightFragment parent, PesoAnimal weight) {
		this.parent = parent;
		this.weight = weight;
	}

	@Override
	public void onDismissed(Snackbar transientBottomBar, int event) {
		// Exclui o registro, exceto quando o snackbar foi fechado pela ação
		if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
			WeightFragment.deleteSingle(parent, weight);
		}
	}

}
