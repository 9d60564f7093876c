/*
 * Click handler that only restarts the VermifugoFragment's loader through its static helper.
 */
package app.pet.list;

import android.view.View;

public final class VermifugeActionClickListener implements View.OnClickListener {
    public final VermifugoFragment fragment;

    public VermifugeActionClickListener(VermifugoFragment vermifugoFragment) {
	this.fragment = vermifugoFragment;
    }

    @Override
    public final void onClick(View v) {
	VermifugoFragment.restartLoader(this.fragment);
    }
}
