/*
 * Hides a child of a CoordinatorLayout by sliding it up when a vertical nested scroll moves
 * content forward, and slides it back down when the scroll goes the other way. onLayoutChild
 * records how far the child must travel, onNestedScroll picks a direction from the consumed
 * vertical distance, and slideUp and slideDown share scrollState and the running animator so a
 * direction already taken is not restarted.
 */
package ir.melvono.baham.component.emojicon;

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
     * Stays 0 until the first onLayoutChild, so slideUp before any layout animates to translation
     * 0.
     */
    private int childHeight = 0;

    private ViewPropertyAnimator animator;
    // 1 = shown, 2 = hidden
    private int scrollState = 1;
    private int extraOffset = 0;

    public HideTopViewOnScrollBehavior() {
    }

    public HideTopViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only a purely vertical nested scroll is accepted, so onNestedScroll is never reached for
        // horizontal ones.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    private void animateChildTo(View child, int targetY, long duration, TimeInterpolator interpolator) {
        // The end listener clears animator, so a non-null value means an animation is still in
        // flight.
        animator = child.animate().translationY(targetY).setInterpolator(interpolator).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child,
                                 int layoutDirection) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        final int childMeasuredHeight = child.getMeasuredHeight();
        // Example: measured height 56 px with topMargin 8 gives 64, so slideUp targets
        // translationY -64 and lifts the margin out of view too.
        childHeight = childMeasuredHeight + layoutParams.topMargin;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Moves of 3 px or less either way are ignored, so small jitters leave the child where it
        // is.
        if (dyConsumed > 3) {
            slideUp(child);
        } else if (dyConsumed < -3) {
            slideDown(child);
        }
    }

    public void slideDown(View child) {
        if (scrollState == 1) return;
        // A running animation is cancelled so the new one starts from the child's current
        // translation.
        if (animator != null) {
            animator.cancel();
            child.clearAnimation();
        }
        scrollState = 1;
        animateChildTo(child, 0, 175L, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
    }

    public void slideUp(View child) {
        if (scrollState == 2) return;
        if (animator != null) {
            animator.cancel();
            child.clearAnimation();
        }
        scrollState = 2;
        animateChildTo(child, -childHeight + extraOffset, 225L, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }
}
