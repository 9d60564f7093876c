/*
 * Completes a single vaccine removal when its undo snackbar goes away, calling
 * VacinaListFragment.deleteVacina with the stored vaccine unless undo was pressed.
 */
package app.pet.list;

import br.com.elsatra.mypet.entidade.VacinaAnimal;

import com.google.android.material.snackbar.Snackbar;

public class VacinaUndoSnackbarCallback extends Snackbar.Callback {
    public final VacinaListFragment fragment;
    public final VacinaAnimal vacina;

    public VacinaUndoSnackbarCallback(VacinaListFragment fragment, VacinaAnimal vacina) {
        super();
        this.fragment = fragment;
        this.vacina = vacina;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // A timeout, swipe, replacement or dismiss() call confirms the removal; only an action
        // click cancels the delete.
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION)
            VacinaListFragment.deleteVacina(fragment, vacina);
    }
}
