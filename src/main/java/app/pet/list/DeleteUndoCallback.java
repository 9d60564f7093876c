/*
 * Snackbar callback for a single deferred delete. Any dismissal except the undo action, including
 * timeout, swipe or the manual dismiss from refresh, runs BanhoTosaFragment.deleteAnimalHygiene
 * for the held record.
 */
package app.pet.list;

import br.com.elsatra.mypet.entidade.HigieneAnimal;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class DeleteUndoCallback extends Snackbar.Callback {
    public final HigieneAnimal higiene;
    public final BanhoTosaFragment fragment;

    public DeleteUndoCallback(BanhoTosaFragment fragment, HigieneAnimal higiene) {
        this.fragment = fragment;
        this.higiene = higiene;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
            BanhoTosaFragment.deleteAnimalHygiene(fragment, higiene);
        }
    }
}
