/*
 * Animates a bottom margin toward the insets value over 220 ms on the EASE curve, and mirrors each
 * frame's margin onto an optional mask view. The margin goes on the first looked-up child view
 * when it exists, otherwise on the content root. lastOffset carries the previous value from one
 * call to the next; the AtomicInteger argument is not read.
 */
package insets;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public class ScrollInsetsAnimator implements InsetsHandler {

    public int lastOffset = 0;

    @Override
    public boolean handleInsets(View contentRoot, int insetsType, AtomicInteger state) {
        // Returns false without animating when the root is detached or its parent is not a
        // ViewGroup.
        if (contentRoot.getParent() == null || !(contentRoot.getParent() instanceof ViewGroup)) {
            return false;
        }
        // The animation starts from the previous value only when the new value is 0 and that
        // previous value is nonzero; otherwise it starts from 0. Previous 300 and new 0 give 300 →
        // 0, while previous 0 and new 300 give 0 → 300.
        final int offset = lastOffset != 0 && insetsType == 0 ? lastOffset : 0;
        lastOffset = insetsType;

        // When the first view exists, its margin is animated in place of the content root's; a
        // missing mask simply skips mirroring.
        final View floatingInput = contentRoot.findViewById(2131361931);
        final View inputMask = contentRoot.findViewById(2131361966);
        final View rootView;
        if (floatingInput != null) {
            rootView = floatingInput;
        } else {
            rootView = contentRoot;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> updateMargins(rootView, offset, insetsType, inputMask, animation));
        animator.setDuration(220);
        animator.setInterpolator(BezierInterpolator.EASE);
        animator.start();

        return true;
    }

    /**
     * Moves from the initial toward the target value by |diff|·fraction, truncated toward the
     * initial value. 0 → 300 at 0.5 gives 150; 300 → 0 at 0.25 gives 0 + 300 − 75 = 225.
     */
    public final int interpolateOffset(int initialOffset, int targetOffset, float fraction) {
        final int diff = targetOffset - initialOffset;
        final int diffRange = Math.abs(diff);
        final int interOffset = (int) (diffRange * fraction);
        if (diff > 0) {
            return initialOffset + interOffset;
        } else {
            return targetOffset + diffRange - interOffset;
        }
    }

    /**
     * Runs on every animation frame; the view's layout params must be MarginLayoutParams, or the
     * cast throws ClassCastException.
     */
    public final void updateMargins(View rootView, int offset, int insetsType, View inputMask, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        lp.bottomMargin = interpolateOffset(offset, insetsType, fraction);
        rootView.setLayoutParams(lp);

        if (inputMask != null) {
            ViewGroup.MarginLayoutParams lpMask = (ViewGroup.MarginLayoutParams) inputMask.getLayoutParams();
            lpMask.bottomMargin = lp.bottomMargin;
            inputMask.setLayoutParams(lpMask);
        }
    }
}
