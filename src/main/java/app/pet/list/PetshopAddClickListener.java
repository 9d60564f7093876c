/*
 * On click, an empty pet shop field goes straight to ActivityAddEstabelecimento. A non-empty field
 * is first checked with validatePetshop, and a true result shows a long snackbar stored in
 * mSnackbar and stops there.
 */
package app.pet.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;
import br.com.elsatra.mypet.view.controlador.ActivityAddEstabelecimento;

import com.google.android.material.snackbar.Snackbar;

public class PetshopAddClickListener implements View.OnClickListener {
	public final ActivityAddBanhoTosa activity;

	public PetshopAddClickListener(ActivityAddBanhoTosa activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(activity.mEdtPetshop.getText())) {
			// Faz a validacao do nome
			if (activity.validatePetshop()) {
				String message = activity.getString(R.string.higiene_add_estabelecimento_ja_inserido);
				activity.mSnackbar = Snackbar.make(activity.mLnlPrincipal, message, Snackbar.LENGTH_LONG);
				activity.mSnackbar.show();
				return;
			}
		}

		// The typed name, possibly empty, is sent as nome_petshop with the action
		// action_add_petshop, and the result returns to the activity under request code 200.
		Intent intent = new Intent(activity, ActivityAddEstabelecimento.class);
		intent.setAction("action_add_petshop");
		intent.putExtra("nome_petshop", activity.mEdtPetshop.getText().toString());
		activity.startActivityForResult(intent, 200);
	}
}
