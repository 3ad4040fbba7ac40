/*
 * Draws a numeric counter badge into a host View's canvas and animates changes of its value.
 * setValue measures the formatted number, builds StaticLayouts and starts one ValueAnimator, whose
 * progress (0 to 1) each draw call reads back. draw chooses among three outputs: the plain layout
 * when progress is 1, a scale-in or scale-out for appearing and disappearing, or a vertical slide
 * with width blending between two positive values. computeX places the text and rounded background
 * by gravity inside viewWidth. The host must call setSize so height and viewWidth are known, and
 * must call draw from its own drawing pass.
 */
package ir.melvono.baham.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AnimationCurves;
import ir.melvono.baham.util.animation.BahamAnimationView;
import app.helpers.HighlightSpan;

public class AnimatedBadge {
    /**
     * XORed with isIncreasing in draw to choose whether the new text enters from below or above.
     */
    public boolean reverse;

    public View view;
    /**
     * 1 means idle, so draw takes the static path. It is set to 0 when an animation starts, and
     * the animator advances it.
     */
    public float progress = 1f;

    /**
     * Written by computeX. badgeX is textX minus the 5.5dp padding when a background is drawn, and
     * equals textX otherwise.
     */
    public float textX, badgeX;

    public int value;

    public TextPaint textPaint;
    public Paint backgroundPaint;
    public Paint shadowPaint;

    public boolean hasShadow;

    public StaticLayout textLayout;

    /**
     * Width of the text box in pixels, never below dp(12). The background rectangle adds dp(11) to
     * it.
     */
    public int badgeWidth;

    /**
     * slideOutLayout holds the old text moving away. For equal-length strings, slideInLayout and
     * currentLayout hold the new text, with HighlightSpans on the changed and the unchanged
     * positions respectively. The animator's end listener clears all three.
     */
    public StaticLayout slideOutLayout;
    public StaticLayout slideInLayout;
    public StaticLayout currentLayout;

    /**
     * When true, the host view is set GONE once the value reaches 0, and VISIBLE again when a
     * positive value arrives.
     */
    public boolean hideWhenZero;

    public ValueAnimator animator;
    /**
     * -1 means idle, 0 means appearing from a value ≤ 0, 1 means disappearing to 0, and 2 means
     * changing between two positive values.
     */
    public int animationType = -1;

    /**
     * Badge width before the current change. draw blends it toward badgeWidth during a type 2
     * animation.
     */
    public int previousWidth;
    public boolean isIncreasing;

    public RectF badgeRect = new RectF();

    public boolean drawBackground;

    public int height;
    public int viewWidth;
    /**
     * Used only with Gravity.RIGHT. There it pushes the text left so its centre sits at least
     * extraOffset from the right edge.
     */
    public float extraOffset;
    public int fillColor = Color.WHITE;
    public int strokeColor = Color.parseColor("#ff4da2e8");

    public int gravity = Gravity.CENTER;

    /**
     * Last colours pushed into the paints, so the paints are only updated when fillColor or
     * strokeColor changes.
     */
    public int lastFillColor;
    public int lastStrokeColor;
    public boolean useLocalizedDigits;

    /**
     * In modes 1 and 2, draw stops copying fillColor and strokeColor into the paints, so colours
     * set directly on the paints stay.
     */
    public int mode = 0;

    /**
     * backgroundPaint exists only when background is true. Every later background draw checks both
     * the paint and drawBackground.
     */
    public AnimatedBadge(View view, boolean background) {
        this.view = view;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.drawBackground = background;
        if (background) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(0xFF000000);
        }

        textPaint.setTextSize(AppUtils2.getInstance().dp(13));
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x2a000000);
    }

    public void draw(Canvas canvas) {
        if (mode != 1 && mode != 2) {
            int fillColor = this.fillColor;
            int strokeColor = this.strokeColor;
            if (lastFillColor != fillColor) {
                lastFillColor = fillColor;
                textPaint.setColor(fillColor);
            }
            if (backgroundPaint != null && lastStrokeColor != strokeColor) {
                lastStrokeColor = strokeColor;
                backgroundPaint.setColor(strokeColor);
            }
        }

        // Any progress below 1 means an animation is running.
        if (progress != 1f) {
            if (animationType == 0 || animationType == 1) {
                computeX(badgeWidth);
                // Scaling pivots on the text box centre, using badgeWidth (the new width when
                // appearing, the old one when disappearing).
                float cx = textX + badgeWidth / 2f;
                float cy = height / 2f;
                canvas.save();
                float scale;
                if (animationType == 0) {
                    scale = progress;
                } else {
                    scale = 1f - progress;
                }
                canvas.scale(scale, scale, cx, cy);
                drawStatic(canvas);
                canvas.restore();
                return;
            }

            // Slide, fade and width blending run at double speed and finish halfway through. For
            // example, this.progress 0.3 gives 0.6, and anything from 0.5 on gives 1. The rest of
            // the time only the bounce scale below changes.
            float progress = Math.min(1.0f, this.progress * 2f);
            // Centres a badge dp(23) tall vertically within height.
            float y = (height - AppUtils2.getInstance().dp(23)) / 2f;
            float width;

            if (badgeWidth == previousWidth) {
                width = badgeWidth;
            } else {
                // Linear blend from the old to the new width. For example, previousWidth 20 and
                // badgeWidth 30 at progress 0.5 give 25.
                width = badgeWidth * progress + previousWidth * (1f - progress);
            }
            computeX(width);

            float scale;
            // Only increases bounce. k follows easeOut over the first half and easeIn run
            // backwards over the second half, and the scale is 1 + 0.10·k.
            if (isIncreasing) {
                float k;
                if (this.progress <= 0.5f) {
                    k = AnimationCurves.easeOut.getInterpolation(this.progress * 2);
                } else {
                    k = AnimationCurves.easeIn.getInterpolation(1f - (this.progress - 0.5f) * 2);
                }
                scale = 1f + k * 0.10f;
            } else {
                scale = 1f;
            }

            // Uses the same dp(11) padding as drawStatic, so the badge does not jump in size when
            // the animation ends.
            badgeRect.set(badgeX, y, badgeX + width + AppUtils2.getInstance().dp(11), y + AppUtils2.getInstance().dp(23));

            canvas.save();
            canvas.scale(scale, scale, badgeRect.centerX(), badgeRect.centerY());
            if (drawBackground && backgroundPaint != null) {
                canvas.drawRoundRect(badgeRect, AppUtils2.getInstance().density * 11.5f, AppUtils2.getInstance().density * 11.5f, backgroundPaint);
                if (hasShadow && BahamAnimationView.isHighPerformanceDevice()) {
                    canvas.drawRoundRect(badgeRect, AppUtils2.getInstance().density * 11.5f, AppUtils2.getInstance().density * 11.5f, shadowPaint);
                }
            }
            // Clipping to the badge hides the parts of sliding text that move outside it.
            canvas.clipRect(badgeRect);

            boolean reverse = this.reverse != isIncreasing;

            // the incoming text and the outgoing text slide in opposite directions
            if (currentLayout != null) {
                canvas.save();
                // The new text starts 13dp off its rest position and glides to dp(4) below the top
                // while fading in.
                canvas.translate(textX, y + AppUtils2.getInstance().dp(4) + (reverse ? AppUtils2.getInstance().dp(13) : -AppUtils2.getInstance().dp(13)) * (1f - progress));
                textPaint.setAlpha((int) (progress * 255));
                currentLayout.draw(canvas);
                canvas.restore();
            } else if (textLayout != null) {
                canvas.save();
                canvas.translate(textX, y + AppUtils2.getInstance().dp(4) + (reverse ? AppUtils2.getInstance().dp(13) : -AppUtils2.getInstance().dp(13)) * (1f - progress));
                textPaint.setAlpha((int) (progress * 255));
                textLayout.draw(canvas);
                canvas.restore();
            }

            if (slideOutLayout != null) {
                canvas.save();
                // The old text moves 13dp in the opposite direction and fades out as progress
                // rises.
                canvas.translate(textX, y + AppUtils2.getInstance().dp(4) + (reverse ? -AppUtils2.getInstance().dp(13) : AppUtils2.getInstance().dp(13)) * progress);
                textPaint.setAlpha((int) ((1f - progress) * 255));
                slideOutLayout.draw(canvas);
                canvas.restore();
            }

            if (slideInLayout != null) {
                canvas.save();
                // Drawn at its rest position and fully opaque for the whole animation.
                canvas.translate(textX, y + AppUtils2.getInstance().dp(4));
                textPaint.setAlpha(255);
                slideInLayout.draw(canvas);
                canvas.restore();
            }

            // textPaint is shared with static drawing, so its alpha has to be restored after the
            // slide.
            textPaint.setAlpha(255);

            canvas.restore();
        } else {
            drawStatic(canvas);
        }
    }

    /**
     * Always uses the current badgeWidth and textLayout, with no animation offsets.
     */
    public final void drawStatic(Canvas canvas) {
        float y = (height - AppUtils2.getInstance().dp(23)) / 2f;

        computeX(badgeWidth);

        badgeRect.set(badgeX, y, badgeX + badgeWidth + AppUtils2.getInstance().dp(11), y + AppUtils2.getInstance().dp(23));
        if (backgroundPaint != null && drawBackground) {
            canvas.drawRoundRect(badgeRect, AppUtils2.getInstance().density * 11.5f, AppUtils2.getInstance().density * 11.5f, backgroundPaint);
            if (hasShadow && BahamAnimationView.isHighPerformanceDevice()) {
                canvas.drawRoundRect(badgeRect, AppUtils2.getInstance().density * 11.5f, AppUtils2.getInstance().density * 11.5f, shadowPaint);
            }
        }

        if (textLayout != null) {
            canvas.save();
            canvas.translate(textX, y + AppUtils2.getInstance().dp(4));
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The returned string's length decides at 398 whether a per-digit slide is used.
     */
    public final String formatValue(int value) {
        if (useLocalizedDigits) {
            return AppUtils2.getNumberFormatter().formatShort(value, 0);
        } else {
            return String.valueOf(value);
        }
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        if (view != null) view.invalidate();
    }

    /**
     * Does nothing when the value is unchanged. Changes larger than 99 are never animated; for
     * example, 5 to 200 differs by 195. A running animator is cancelled first, and because
     * ValueAnimator.cancel runs onAnimationEnd, that resets progress to 1 and clears the slide
     * layouts before new ones are built.
     */
    public void setValue(int newValue, boolean animated) {
        boolean valueChanged = newValue != value;
        if (valueChanged) {
            if (animator != null) {
                animator.cancel();
            }
            if (newValue > 0 && hideWhenZero) {
                if (view != null) view.setVisibility(View.VISIBLE);
            }
            if (Math.abs(newValue - value) > 99) {
                animated = false;
            }
            // The non-animated path stores the value at once. For 0 it returns early and keeps the
            // old textLayout, hiding the view if hideWhenZero is set. Otherwise it builds the
            // layout and continues into the shared steps below.
            if (!animated) {
                value = newValue;
                if (value == 0) {
                    if (hideWhenZero) {
                        if (view != null) view.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    String newStr = formatValue(value);
                    badgeWidth = Math.max(AppUtils2.getInstance().dp(12), (int) Math.ceil(textPaint.measureText(newStr)));
                    textLayout = new StaticLayout(newStr, textPaint, badgeWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                    if (view != null) view.invalidate();
                }
            }
            String newStr = formatValue(newValue);
            if (animated) {
                if (animator != null) {
                    animator.cancel();
                }
                // Resetting progress before start makes the next frame draw the starting state
                // rather than the static one.
                progress = 0f;

                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(animation -> onAnimationUpdate(animation));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progress = 1f;
                        slideOutLayout = null;
                        slideInLayout = null;
                        currentLayout = null;
                        if (view != null) {
                            if (value == 0 && hideWhenZero) {
                                view.setVisibility(View.GONE);
                            }
                            view.invalidate();
                        }
                        animationType = -1;
                    }
                });

                // value still holds the old number here. For example, 0 to 3 gives type 0 (220ms,
                // overshoot), 3 to 0 gives type 1 (150ms), and 3 to 4 gives type 2 (430ms).
                if (value <= 0) {
                    animationType = 0;
                    animator.setDuration(220);
                    animator.setInterpolator(new OvershootInterpolator());
                } else if (newValue == 0) {
                    animationType = 1;
                    animator.setDuration(150);
                    animator.setInterpolator(AnimationCurves.easeInOut);
                } else {
                    animationType = 2;
                    animator.setDuration(430);
                    animator.setInterpolator(AnimationCurves.easeInOut);
                }

                // The per-character split needs an old layout and strings of equal length. A
                // length change such as 9 to 10 just slides the whole old layout out.
                if (textLayout != null) {
                    String oldStr = formatValue(value);
                    if (oldStr.length() == newStr.length()) {
                        SpannableStringBuilder oldSpannableStr = new SpannableStringBuilder(oldStr);
                        SpannableStringBuilder newSpannableStr = new SpannableStringBuilder(newStr);
                        SpannableStringBuilder newSpannableStr2 = new SpannableStringBuilder(newStr);
                        for (int i = 0; i < oldStr.length(); i++) {
                            if (oldStr.charAt(i) == newStr.charAt(i)) {
                                HighlightSpan span1 = new HighlightSpan();
                                oldSpannableStr.setSpan(span1, i, i + 1, 0);
                                HighlightSpan span2 = new HighlightSpan();
                                newSpannableStr.setSpan(span2, i, i + 1, 0);
                            } else {
                                newSpannableStr2.setSpan(new HighlightSpan(), i, i + 1, 0);
                            }
                        }
                        // All three split layouts share the width measured from the old string, so
                        // their characters line up.
                        int newWidth = Math.max(AppUtils2.getInstance().dp(12), (int) Math.ceil(textPaint.measureText(oldStr)));
                        slideOutLayout = new StaticLayout(oldSpannableStr, textPaint, newWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                        slideInLayout = new StaticLayout(newSpannableStr2, textPaint, newWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                        currentLayout = new StaticLayout(newSpannableStr, textPaint, newWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                    } else {
                        slideOutLayout = textLayout;
                    }
                }
                // Taken before badgeWidth is updated below, so draw can blend from the old width.
                previousWidth = badgeWidth;

                isIncreasing = newValue > value;
                animator.start();
            }
            // A target of 0 keeps the old layout and width, so the type 1 animation shrinks the
            // old number away.
            if (newValue > 0) {
                badgeWidth = Math.max(AppUtils2.getInstance().dp(12), (int) Math.ceil(textPaint.measureText(newStr)));
                textLayout = new StaticLayout(newStr, textPaint, badgeWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            }
            this.value = newValue;
            if (view != null) view.invalidate();
        }
    }

    /**
     * A height change forces a re-measure. Setting value to -1 makes setValue treat the current
     * value as new, and the animated flag stays true only while an appear animation runs. height
     * itself is stored after setValue, which does not read it.
     */
    public void setSize(int size, int w) {
        if (size != height) {
            int currentValue = value;
            value = -1;
            setValue(currentValue, animationType == 0);
            this.height = size;
        }
        viewWidth = w;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Example at 2px per dp (leftOffset 11) with viewWidth 100 and width 30: RIGHT gives textX 59
     * and badgeX 48, and the default gravity gives textX 35. With a background, the 5.5dp offset
     * leaves equal padding on both sides of the dp(11) extra width.
     */
    public final void computeX(float width) {
        float leftOffset = 0;
        if (drawBackground) {
            leftOffset = AppUtils2.getInstance().dp(5.5f);
        }
        if (gravity == Gravity.RIGHT) {
            textX = viewWidth - leftOffset;
            if (extraOffset != 0) {
                // The text's right edge moves in only when extraOffset plus half the width exceeds
                // the width. For example, width 30 with extraOffset 20 gives 35.
                textX -= Math.max(extraOffset + (width / 2f), width);
            } else {
                textX -= width;
            }
        } else if (gravity == Gravity.LEFT) {
            textX = leftOffset;
        } else {
            textX = (int) ((viewWidth - width) / 2f);
        }
        badgeX = textX - leftOffset;
    }
}
