package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import com.google.android.material.snackbar.Snackbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import permissions.dispatcher.PermissionRequest;

public class PermissionDeniedListener implements MaterialDialog.SingleButtonCallback {
	private final PermissionRequest activityRef;
	private final CadastroAnimal activity;

	public PermissionDeniedListener(CadastroAnimal animal, PermissionRequest request) {
		this.activity = animal;
		this.activityRef = request;
	}

	@Override
	public void onClick(MaterialDialog multiPermissionRequest, DialogAction multiPermissionReport) {
		// The activity is reached through a weak reference, so no snackbar appears once it has
		// been collected. Any other callback type fails the cast.
		CadastroAnimal provider = ((StoragePermissions.WeakAnimalCallback) activityRef).animalRef.get();

		if (provider != null) {
			// The denial message is shown for 5000 ms, anchored on the main layout.
			Snackbar.make(provider.layoutPrincipal,
					R.string.texto_snackbar_negou_permissao,
					5000)
					.show();
		}
	}
}
