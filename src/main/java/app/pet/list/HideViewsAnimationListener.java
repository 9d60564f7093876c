/*
 * At the end of the closing animation, hides the three labelled FAB rows of
 * EstabelecimentosFragment unless the menu has been opened again meanwhile.
 */
package app.pet.list;

import android.view.View;
import android.view.animation.Animation;

public class HideViewsAnimationListener implements Animation.AnimationListener {
	private final EstabelecimentosFragment owner;

	public HideViewsAnimationListener(EstabelecimentosFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// fabMenuOpen is read when the animation ends, not when it starts, so reopening during the
		// animation leaves the rows shown.
		if (!owner.fabMenuOpen) {
			owner.linearFabPetshop.setVisibility(View.GONE);
			owner.linearFabCasaRacao.setVisibility(View.GONE);
			owner.linearFabOutros.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
