/*
 * Shows the location section of the bath and grooming form only while the rb_petshop option is
 * checked, hiding it for any other choice.
 */
package app.pet.list;

import android.view.View;
import android.widget.RadioGroup;

import androidx.transition.TransitionManager;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

public class TosaTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final ActivityAddBanhoTosa activity;

	public TosaTypeChangeListener(ActivityAddBanhoTosa tosa) {
		this.activity = tosa;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The delayed transition has to begin before the visibility change so the root layout
		// animates it; null selects the default transition.
		TransitionManager.beginDelayedTransition(activity.mLnlPrincipal, null);
		if (checkedId == R.id.rb_petshop) {
			activity.mLnlLocal.setVisibility(View.VISIBLE);
		} else {
			activity.mLnlLocal.setVisibility(View.GONE);
		}
	}
}
