package app.pet.list;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

/**
 * Opens the app's page in the system settings, where a permanently denied permission can still be
 * granted.
 */
public class SettingsActionListener implements View.OnClickListener {
	private final CadastroAnimal activity;

	public SettingsActionListener(CadastroAnimal animal) {
		this.activity = animal;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
