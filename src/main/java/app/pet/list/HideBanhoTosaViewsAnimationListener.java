/*
 * Hides BanhoTosaFragment's banho and tosa layouts when an animation ends, unless the fragment's
 * menuOpen flag is set by then.
 */
package app.pet.list;

import android.view.View;
import android.view.animation.Animation;

public class HideBanhoTosaViewsAnimationListener implements Animation.AnimationListener {

    public final BanhoTosaFragment owner;

    public HideBanhoTosaViewsAnimationListener(BanhoTosaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is read at the end of the animation, so reopening the menu during it keeps both
        // layouts visible.
        if(!this.owner.menuOpen) {
            this.owner.banhoLayout.setVisibility(View.GONE);
            this.owner.tosaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
