/*
 * On click, restarts loader 100 of the host fragment, with the host as its callbacks, so its data
 * reloads.
 */
package app.pet.list;

import android.view.View;

public class LoaderRestartClickListener implements View.OnClickListener {

	public final WeightFragment host;

	public LoaderRestartClickListener(WeightFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.getLoaderManager().restartLoader(100, null, host);
	}
}
