package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import com.google.android.material.snackbar.Snackbar;

import g.a.a.b;

import p.a.a;

public class PermissionDeniedListener implements g.a.a.g_2.i_2 {
	private final a activityRef;
	private final CadastroAnimal activity;

	public PermissionDeniedListener(CadastroAnimal animal, a request) {
		this.activity = animal;
		this.activityRef = request;
	}

	@Override
	public void a(g.a.a.g_2 multiPermissionRequest, b multiPermissionReport) {
		// The activity is reached through a weak reference, so no snackbar appears once it has
		// been collected. Any other callback type fails the cast.
		CadastroAnimal provider = ((StoragePermissions.WeakAnimalCallback) activityRef).animalRef.get();

		if (provider != null) {
			// The denial message is shown for 5000 ms, anchored on the launchCamera view.
			Snackbar.j(provider.launchCamera,
					R.string.texto_snackbar_negou_permissao,
					5000)
					.n();
		}
	}
}
