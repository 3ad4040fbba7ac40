/*
 * Animates a view's text change over 150 ms. When the shorter string occurs inside the longer one,
 * the extra characters come from diffLayout, the shared run slides by offsetX, and a layout with
 * the run marked by HighlightSpan fades. When there is no shared run, the old and new strings fade
 * and scale against each other. animateTextChange builds the layouts and starts a ValueAnimator.
 * onAnimationUpdate stores progress and invalidates the view, and draw paints the current frame
 * while animating is true.
 */
package app.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import ir.melvono.baham.util.utils.AppUtils2;

public class TextCrossfader {
    public ValueAnimator animator;
    public float progress;
    public StaticLayout diffLayout;
    public StaticLayout fromLayout;
    public StaticLayout toLayout;
    public float offsetX;
    public boolean reversed;
    public boolean animating;
    public boolean noCommonText;

    public final View view;

    public TextCrossfader(View view) {
        this.view = view;
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animating = false;
    }

    public void animateTextChange(StaticLayout textLayout, CharSequence from, CharSequence to, TextPaint textPaint) {
        // With no layout or identical text, nothing changes, and any running animation keeps
        // going.
        if (textLayout == null || from.equals(to)) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        boolean reversed;
        String fromStr;
        String toStr;
        // Sorts the strings so that fromStr is the longer one; reversed means the text is
        // shrinking. Equal lengths take the else branch.
        if (from.length() > to.length()) {
            reversed = true;
            fromStr = from.toString();
            toStr = to.toString();
        } else {
            reversed = false;
            fromStr = to.toString();
            toStr = from.toString();
        }
        // Example: from "12" to "112" gives fromStr "112", toStr "12", newRunStart 1 and reversed
        // false.
        int newRunStart = fromStr.indexOf(toStr);
        if (newRunStart >= 0) {
            SpannableStringBuilder lastSpannableString = new SpannableStringBuilder(fromStr);

            SpannableStringBuilder diffSpannableString = new SpannableStringBuilder(fromStr);
            // Marks only the non-empty stretches before and after the shared run.
            if (newRunStart != 0) {
                diffSpannableString.setSpan(new HighlightSpan(), 0, newRunStart, 0);
            }
            if (newRunStart + toStr.length() != fromStr.length()) {
                diffSpannableString.setSpan(new HighlightSpan(), newRunStart + toStr.length(), fromStr.length(), 0);
            }
            lastSpannableString.setSpan(new HighlightSpan(), newRunStart, newRunStart + toStr.length(), 0);
            // Both layouts are a fixed 400dp wide and left-aligned, whatever the view's width.
            fromLayout = new StaticLayout(lastSpannableString, textPaint, AppUtils2.getInstance().dp(400), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
            diffLayout = new StaticLayout(diffSpannableString, textPaint, AppUtils2.getInstance().dp(400), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
            animating = true;
            this.reversed = reversed;
            // Translating by minus the run's x puts the run at 0, where the shorter text sat. With
            // "112", growing text starts with "12" at the left and slides right by one digit's
            // width.
            offsetX = newRunStart == 0 ? 0 : -diffLayout.getPrimaryHorizontal(newRunStart);
            toLayout = null;
            noCommonText = false;
        } else {
            // No shared run: fromLayout holds the new text and toLayout the old one, and the two
            // crossfade.
            fromLayout = new StaticLayout(to, textPaint, AppUtils2.getInstance().dp(400), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
            toLayout = new StaticLayout(from, textPaint, AppUtils2.getInstance().dp(400), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
            diffLayout = null;
            animating = true;
            noCommonText = true;
            this.reversed = false;
            offsetX = 0;
        }
        // Resetting progress makes a draw before the first update show the starting frame.
        progress = 0.0f;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.setDuration(150);
        animator.setInterpolator(uikit.Interpolators.DEFAULT);
        animator.start();
    }

    public void draw(Canvas canvas, TextPaint paint) {
        if (animating) {
            // Growing text moves from offsetX to 0; shrinking text moves from 0 to offsetX.
            float offset = offsetX * (reversed ? progress : (1.0f - progress));
            // Only fromLayout and toLayout draw with a scaled alpha; the original value is
            // restored after each one.
            int alpha = paint.getAlpha();
            if (diffLayout != null) {
                canvas.save();
                canvas.translate(offset, 0);
                diffLayout.draw(canvas);
                canvas.restore();
            }
            if (fromLayout != null) {
                // Growing text fades in; shrinking text fades out.
                float primaryProgress = reversed ? (1.0f - progress) : progress;
                canvas.save();
                paint.setAlpha((int) (alpha * primaryProgress));
                canvas.translate(offset, 0);
                if (noCommonText) {
                    // Scale runs from 0.9 to 1, pivoting at the offset and half the view's height;
                    // at progress 0.5 it is 0.95.
                    float scale = 0.9f + 0.1f * primaryProgress;
                    canvas.scale(scale, scale, offset, view.getMeasuredHeight() / 2.0f);
                }
                fromLayout.draw(canvas);
                canvas.restore();
                paint.setAlpha(alpha);
            }
            if (toLayout != null) {
                // Mirror of primaryProgress, so the old text fades and shrinks while the new one
                // grows.
                float secondaryProgress = reversed ? (progress) : (1.0f - progress);
                canvas.save();
                paint.setAlpha((int) (alpha * (reversed ? progress : (1.0f - progress))));
                canvas.translate(offset, 0);
                if (noCommonText) {
                    float scale = 0.9f + 0.1f * secondaryProgress;
                    canvas.scale(scale, scale, offset, view.getMeasuredHeight() / 2.0f);
                }
                toLayout.draw(canvas);
                canvas.restore();
                paint.setAlpha(alpha);
            }
        }
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Animated values are Floats in the range 0 to 1.
        progress = (float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
