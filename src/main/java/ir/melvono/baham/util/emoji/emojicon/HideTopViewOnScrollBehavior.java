/*
 * Slides a header view inside a CoordinatorLayout up and out of sight when nested vertical
 * scrolling moves the content forward, and slides it back when the scrolling reverses.
 * onLayoutChild records how far the header must move. onNestedScroll picks the direction, and
 * slideUp or slideDown starts one translation animation after cancelling any that is still
 * running. visibilityState stops repeated scroll events in the same direction from restarting the
 * animation.
 */
package ir.melvono.baham.util.emoji.emojicon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.animation.AnimationUtils;

public class HideTopViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V>{
    public int headerHeight = 0;
    private static final int STATE_SCROLLED_DOWN = 1;
    private static final int STATE_SCROLLED_UP = 2;

    /**
     * The starting state, STATE_SCROLLED_DOWN, is the shown position at translation 0.
     */
    public int visibilityState = STATE_SCROLLED_DOWN;
    /**
     * When the header is hidden, this many pixels of it stay on screen.
     */
    public int extraOffset = 0;
    public ViewPropertyAnimator animator;

    public HideTopViewOnScrollBehavior() {
    }

    public HideTopViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V header, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        // Only an axes value of exactly vertical is accepted, so vertical combined with horizontal
        // returns false.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Moves of 3 pixels or less in either direction are ignored, so small jitters do not
        // toggle the header.
        if (dyConsumed > 3) {
            slideUp(child);
        } else if (dyConsumed < -3) {
            slideDown(child);
        }

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Measured height plus top margin is the distance needed to push the header fully above
        // its top edge: 120 plus 8 gives 128.
        headerHeight = child.getMeasuredHeight() + lp.topMargin;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    public void slideUp(V child) {
        if (visibilityState == STATE_SCROLLED_UP) {
            return;
        }
        if (animator != null) {
            animator.cancel();
            child.clearAnimation();
        }
        visibilityState = STATE_SCROLLED_UP;
        // With headerHeight 128 and extraOffset 20, the header ends at translationY -108 and 20
        // pixels stay visible.
        animateChildTo(child, -headerHeight+extraOffset, 225, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }

    public void slideDown(V child) {
        if (visibilityState == STATE_SCROLLED_DOWN) {
            return;
        }
        if (animator != null) {
            animator.cancel();
            child.clearAnimation();
        }
        visibilityState = STATE_SCROLLED_DOWN;
        animateChildTo(child, 0, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
    }

    private void animateChildTo(V child, int targetY, long duration, TimeInterpolator interpolator) {
        animator = child.animate()
                .translationY(targetY)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing the field when the animation ends lets the next slide skip the
                        // cancel step.
                        animator = null;
                    }
                });
    }
}
