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
		// 1: dismissed through the snackbar's action
		if (event != 1) {
			// Deletes every named establishment unless the snackbar's action dismissed it.
			EstabelecimentosFragment.deleteEstabelecimentos(fragment, ids);
		}
	}
}
