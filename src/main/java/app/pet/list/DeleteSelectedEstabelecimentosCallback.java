/*
 * Snackbar callback holding the fragment and the ids. Once the snackbar closes for any reason
 * other than its action, it passes both to the static deleteEstabelecimentos.
 */
package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

public class DeleteSelectedEstabelecimentosCallback extends Snackbar.Callback {
	private final EstabelecimentosFragment fragment;
	private final String[] ids;

	public DeleteSelectedEstabelecimentosCallback(EstabelecimentosFragment fragment, String[] ids) {
		this.fragment = fragment;
		this.ids = ids;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
			// Deletes every named establishment unless the snackbar's action dismissed it.
			EstabelecimentosFragment.deleteEstabelecimentos(fragment, ids);
		}
	}
}
