package app.pet.list;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final VermifugoFragment activity;

    public ActionClickListener(VermifugoFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Delegates each click to VermifugoFragment.restartLoader with the held fragment.
        VermifugoFragment.restartLoader(activity);
    }
}
