package app.pet.list;

import android.view.View;

public class ClearSearchClickListener implements View.OnClickListener {
	private final EstabelecimentoListFragment fragment;

	public ClearSearchClickListener(EstabelecimentoListFragment c1) {
		this.fragment = c1;
	}

	@Override
	public void onClick(View v) {
		// The adapter's l collection is cleared first. Loader 101 is restarted while search is
		// expanded, and loader 100 otherwise.
		fragment.adapter.l.clear();
		if (fragment.searchItem != null && fragment.searchItem.isActionViewExpanded()) {
			fragment.getLoaderManager().d(101, null, fragment);
		} else {
			fragment.getLoaderManager().d(100, null, fragment);
		}
	}
}
