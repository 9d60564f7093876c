/*
 * Reloads the list of the VermifugoFragment it holds when a view is clicked, by passing that
 * fragment to the static restartLoader helper.
 */
package app.pet.list;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final VermifugoFragment fragment;

    public ActionClickListener(VermifugoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        VermifugoFragment.restartLoader(fragment);
    }
}
