package app.pet.list;

import br.com.elsatra.mypet.entidade.HigieneAnimal;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class DeleteUndoCallback extends Snackbar.Callback {
    public final HigieneAnimal animal;
    public final BanhoTosaFragment fragment;

    public DeleteUndoCallback(BanhoTosaFragment fragment, HigieneAnimal animal) {
        this.fragment = fragment;
        this.animal = animal;
    }

    /**
     * Deletes on every dismissal except the undo action, including the manual dismissal sent by
     * refresh.
     */
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
            BanhoTosaFragment.deleteAnimalHygiene(fragment, animal);
        }
    }
}
