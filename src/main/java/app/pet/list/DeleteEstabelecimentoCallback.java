/*
 * Deletes an establishment only after its undo snackbar closes without its action being pressed,
 * so the item stays stored while undo is still possible.
 */
package app.pet.list;

import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal;

import com.google.android.material.snackbar.Snackbar;

public class DeleteEstabelecimentoCallback extends Snackbar.Callback {
	private final EstabelecimentosFragment fragment;
	private final EstabelecimentoAnimal estabelecimento;

	public DeleteEstabelecimentoCallback(EstabelecimentosFragment fragment, EstabelecimentoAnimal estabelecimento) {
		this.fragment = fragment;
		this.estabelecimento = estabelecimento;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		// Timeout, swipe, manual or consecutive dismissals all delete; only DISMISS_EVENT_ACTION
		// keeps the item.
		if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
			EstabelecimentosFragment.deleteEstabelecimento(fragment, estabelecimento);
		}
	}
}
