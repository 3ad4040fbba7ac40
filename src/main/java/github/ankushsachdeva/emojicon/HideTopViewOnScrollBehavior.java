/*
 * CoordinatorLayout behavior that slides its view upward out of sight while nested vertical
 * scrolling consumes positive distance, and slides it back to translationY 0 when consumed
 * distance is negative. onLayoutChild records the view's height plus its top margin, which sets
 * how far the view travels. visibilityState guards both directions, so repeated scroll events in
 * the same direction start no new animation. Any running animation is cancelled before a new one
 * begins.
 */
package github.ankushsachdeva.emojicon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.animation.AnimationUtils;

public class HideTopViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Set while an animation runs and cleared by its end listener, so the slide methods know
     * whether there is one to cancel.
     */
    private ViewPropertyAnimator currentAnimator;

    /**
     * Updated on every layout pass and 0 until the first one.
     */
    private int childHeight = 0;
    /**
     * Starts as STATE_SCROLLED_DOWN, which matches the resting translationY of 0, so an initial
     * slideDown does nothing.
     */
    private int visibilityState = 1;

    private static final int STATE_SCROLLED_DOWN = 1;
    private static final int STATE_SCROLLED_UP = 2;

    /**
     * Added to the hidden translation; it stays 0 here, so the view moves up by exactly
     * childHeight.
     */
    private int topOffset = 0;
    private void animateChildTo(V child, int targetY, long duration, TimeInterpolator interpolator) {
        currentAnimator = child.animate()
                .translationY(targetY)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentAnimator = null;
                    }
                });
    }


    @Override
    public boolean onLayoutChild(
            CoordinatorLayout parent, V child, int layoutDirection) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Counting the top margin carries the view past its margin too, e.g. a height of 56 px and
        // a margin of 8 px give a hidden translationY of -64.
        childHeight = child.getMeasuredHeight() + lp.topMargin;
        return super.onLayoutChild(parent, child, layoutDirection);
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Only a purely vertical axis mask is accepted, and onNestedScroll is delivered only after
        // this returns true.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed) {
        // Only consumed distance counts, and a dy of 0 leaves the view where it is.
        if (dyConsumed > 0) {
            slideUp(child);
        } else if (dyConsumed < 0) {
            slideDown(child);
        }
    }


    public void slideDown(V child) {
        if (visibilityState == STATE_SCROLLED_DOWN) {
            return;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
            child.clearAnimation();
        }
        visibilityState = STATE_SCROLLED_DOWN;
        // Returns the view to translationY 0 in 175 ms.
        animateChildTo(
                child, 0, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
    }

    public void slideUp(V child) {
        if (visibilityState == STATE_SCROLLED_UP) {
            return;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
            child.clearAnimation();
        }
        visibilityState = STATE_SCROLLED_UP;
        // Moves the view up by childHeight minus topOffset in 225 ms.
        animateChildTo(
                child,
                -childHeight + topOffset,
                225,
                AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }

    public HideTopViewOnScrollBehavior() {
    }


    /**
     * Lets the behavior be created from a layout attribute during inflation.
     */
    public HideTopViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
