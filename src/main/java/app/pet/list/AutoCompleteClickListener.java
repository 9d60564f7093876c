/*
 * When the pet shop field is clicked and holds text, re-runs the suggestion filter with an empty
 * constraint, then clears the field's error and opens its dropdown.
 */
package app.pet.list;

import android.text.TextUtils;
import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

public class AutoCompleteClickListener implements View.OnClickListener {

	public final ActivityAddBanhoTosa activity;

	public AutoCompleteClickListener(ActivityAddBanhoTosa activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(activity.mEdtPetshop.getText())) {
			activity.mPetshopCursorAdapter.getFilter().filter("");
		}
		activity.mEdtPetshop.setError(null);
		activity.mEdtPetshop.showDropDown();
	}
}
