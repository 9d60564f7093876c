/*
 * Handles the button of the dialog shown after the storage permission is refused, showing a
 * snackbar on the animal form that asked for it.
 */
package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import com.google.android.material.snackbar.Snackbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import permissions.dispatcher.PermissionRequest;

public class PermissionDeniedListener implements MaterialDialog.SingleButtonCallback {
	private final PermissionRequest request;
	private final CadastroAnimal activity;

	public PermissionDeniedListener(CadastroAnimal animal, PermissionRequest request) {
		this.activity = animal;
		this.request = request;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		// request must be a StoragePermissions.WeakAnimalCallback or the cast throws; the activity
		// is read from its weak reference, and when that reference has been cleared it gives null
		// and no snackbar is shown.
		CadastroAnimal animal = ((StoragePermissions.WeakAnimalCallback) request).animalRef.get();

		if (animal != null) {
			// The denial message is shown for 5000 ms, anchored on the main layout.
			Snackbar.make(animal.layoutPrincipal,
					R.string.texto_snackbar_negou_permissao,
					5000)
					.show();
		}
	}
}
