package app.pet.list;

import android.view.View;

/**
 * Reloads the fragment's list when clicked.
 */
public final class FormValidateClickListener implements View.OnClickListener {
    public final BaseListFragment fragment;

    public FormValidateClickListener(BaseListFragment baseListFragment) {
	this.fragment = baseListFragment;
    }

    @Override
    public final void onClick(View v) {
	BaseListFragment.restartLoader(this.fragment);
    }
}
