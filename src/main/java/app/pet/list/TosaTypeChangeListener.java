package app.pet.list;

import android.view.View;
import android.widget.RadioGroup;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

public class TosaTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final ActivityAddBanhoTosa activity;

	public TosaTypeChangeListener(ActivityAddBanhoTosa tosa) {
		this.activity = tosa;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		d.x.v.a(activity.mainLayout, null);
		// The local layout is shown only when rb_petshop is checked. Any other checked id,
		// including none, hides it.
		if (checkedId == R.id.rb_petshop) {
			activity.localLayout.setVisibility(View.VISIBLE);
		} else {
			activity.localLayout.setVisibility(View.GONE);
		}
	}
}
