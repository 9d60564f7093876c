/*
 * Coordinator behavior for scrolling content under an AppBarLayout that also drives floating
 * action buttons. layoutDependsOn declares both AppBarLayout and FloatingActionButton siblings as
 * dependencies, and this is what lets onNestedScroll find the buttons through getDependencies.
 * Accepted scrolls then call hide on a positive consumed dy and show on a negative one.
 * fabAnimationEnabled turns the button part off.
 */
package br.com.elsatra.mypet.view.controlador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/*
 * Scrolling behavior that hides the
 * {@link com.google.android.material.floatingactionbutton.FloatingActionButton} when the content
 * is scrolled down and shows it again when the content is scrolled up.
 */

public class FABAwareScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * When false, touch scrolls still reach the app bar logic, but the buttons are left as they
     * are.
     */
    public boolean fabAnimationEnabled = true;

    public FABAwareScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout || dependency instanceof FloatingActionButton;
    }

    /**
     * Vertical scrolls are always accepted. Other axes are accepted only for touch scrolls when
     * the default behavior accepts them.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only touch scrolls are passed to the parent behavior. Non-touch (fling) scrolls skip it
        // but can still toggle the buttons below.
        if (type == ViewCompat.TYPE_TOUCH) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
        if (!fabAnimationEnabled) {
            return;
        }
        // Only consumed distance counts, so an overscroll at a list end consumes 0 and leaves the
        // buttons unchanged. A positive value means the content moved toward its end, for example
        // when the finger drags upward.
        if (dyConsumed > 0) {
            // The dependencies are fetched again on every event, so buttons laid out later are
            // still found.
            List<View> deps = coordinatorLayout.getDependencies(child);
            for (View view : deps) {
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).hide();
                }
            }
        } else if (dyConsumed < 0) {
            List<View> deps = coordinatorLayout.getDependencies(child);
            for (View view : deps) {
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).show();
                }
            }
        }
    }
}
