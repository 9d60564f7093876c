/*
 * When the dialog it is attached to is dismissed, moves input focus to the activity's
 * layoutMicrochip view.
 */
package app.pet.list;

import android.content.DialogInterface;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

public class CadastroDismissListener implements DialogInterface.OnDismissListener {
	private final CadastroAnimal activity;

	public CadastroDismissListener(CadastroAnimal animal) {
		this.activity = animal;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.layoutMicrochip.requestFocus();
	}
}
