/*
 * Serves as the Snackbar callback for a pending delete of the items in itens: on any dismissal
 * other than the action button, it passes them to VermifugoFragment.deleteByIds.
 */
package app.pet.list;

import com.google.android.material.snackbar.Snackbar;

public final class DeleteSelectedVermifugosCallback extends Snackbar.Callback {
    public final VermifugoFragment fragment;
    public final String[] itens;

    public DeleteSelectedVermifugosCallback(VermifugoFragment fragment, String[] itens) {
        this.fragment = fragment;
        this.itens = itens;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // Unless the Snackbar was dismissed by its action, delete the items.
        if (event != DISMISS_EVENT_ACTION) {
            VermifugoFragment.deleteByIds(fragment, itens);
        }
    }
}
