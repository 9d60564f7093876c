/*
 * Click handler that restarts loader 100 with WeightFragment as its callbacks, so the fragment
 * queries its data again.
 */
package app.pet.list;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {

    public final WeightFragment fragment;

    public ReloadClickListener(WeightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getLoaderManager().restartLoader(100, null, fragment);
    }
}
