/*
 * Deletes the given VermifugoAnimal through the fragment's static helper once the snackbar is
 * dismissed by anything except its action, so tapping the action keeps the record.
 */
package app.pet.list;

import br.com.elsatra.mypet.entidade.VermifugoAnimal;

import com.google.android.material.snackbar.Snackbar;

public final class VermifugeDeleteSnackCallback extends Snackbar.Callback {
    public final VermifugoFragment fragment;
    public final VermifugoAnimal vermifuge;

    public VermifugeDeleteSnackCallback(VermifugoFragment fragment, VermifugoAnimal vermifuge) {
	this.fragment = fragment;
	this.vermifuge = vermifuge;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
	if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
	    VermifugoFragment.deleteVermifugo(this.fragment, this.vermifuge);
	}
    }
}
