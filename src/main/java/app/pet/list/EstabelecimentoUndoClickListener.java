package app.pet.list;

import android.view.View;

public class EstabelecimentoUndoClickListener implements View.OnClickListener {
	private final EstabelecimentosFragment fragment;

	public EstabelecimentoUndoClickListener(EstabelecimentosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The adapter's disabledIds is cleared first. Loader 101 is restarted while search is
		// expanded, and loader 100 otherwise.
		fragment.adapter.disabledIds.clear();
		if (fragment.searchItem != null && fragment.searchItem.isActionViewExpanded()) {
			fragment.getLoaderManager().restartLoader(101, null, fragment);
		} else {
			fragment.getLoaderManager().restartLoader(100, null, fragment);
		}
	}
}
