package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import ir.melvono.baham.R;

import android.view.animation.DecelerateInterpolator;

import ir.melvono.baham.tools.GridRecyclerView;

import callbacks.ActionCallback2;

/**
 * Container class for adding more awesomeness to your animations
 */
public abstract class ViewAnimations {

    /**
     * Function used to start animateLayoutChanges of parent ViewGroup {@code viewGroup}
     *
     * @param viewGroup ViewGroup instance to begin animateLayoutChanges for
     */
    public static void beginAutoTransition(final ViewGroup viewGroup) {
        if (viewGroup != null)
            TransitionManager.beginDelayedTransition(viewGroup, new AutoTransition());
    }

    /**
     * Function used to compute start location values given a target {@code View}
     *
     * @param animatedView   animated view
     * @param targetView     target view
     * @param includeSBarH   flag indicating if Status bar height should be included into y translation
     * @param undg           height that should be minus off animated final y value
     * @param useWindowCoord flag indicating if window coordinates should be used instead of x/y for computation
     * @return an array of size 4 with int values start x, start y, target height, target width, or null if a view is null
     */
    public static int[] computeLocationBounds(View animatedView, View targetView, boolean includeSBarH, int undg, boolean useWindowCoord) {
        // Returns null when either view is null, so callers must check before indexing.
        if (animatedView == null || targetView == null) return null;
        int[] locations = new int[4];
        locations[2] = targetView.getMeasuredHeight();// target height
        locations[3] = targetView.getMeasuredWidth();// target width
        int[] targetLocs = new int[2];
        // get start location of the animated view
        if (useWindowCoord) {
            // Window coordinates include the offsets of every ancestor, while getX/getY below are
            // relative to the direct parent only.
            animatedView.getLocationInWindow(targetLocs);
            locations[1] = targetLocs[1]; // animated startY
        } else {
            targetLocs = new int[2];
            targetLocs[0] = (int) animatedView.getX();
            targetLocs[1] = (int) animatedView.getY();
            // This branch adds half the view's width, not its height, to startY.
            locations[1] = targetLocs[1] + (animatedView.getWidth() / 2); // animated startY
        }
        locations[0] = targetLocs[0] + (animatedView.getWidth() / 2); // animated startX
        if (includeSBarH) {
            if (animatedView.getContext() != null) {
                // Looks up the platform status bar height by name. An id of 0 makes
                // getDimensionPixelSize throw Resources.NotFoundException.
                int resourceId = animatedView.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                locations[1] += animatedView.getContext().getResources().getDimensionPixelSize(resourceId); // animated startY
            }
        }
        // Only a positive undg is subtracted; zero or a negative value leaves startY unchanged.
        if (undg > 0)
            locations[1] -= undg; // animated startY
        return locations;
    }

    /**
     * @return an array of size 4: |0 <- x, 1 <- y, 2 <- height, 3 <- width|
     */
    public static int[] getLocationBounds(View animatedView, View targetView, boolean includeSBarH, int undg) {
        // Always measures in window coordinates.
        return computeLocationBounds(animatedView, targetView, includeSBarH, undg, true);
    }

    /**
     * Cross fade two Drawables
     *
     * @param view     view to fade
     * @param drawable drawable
     * @param duration duration of animator
     */
    public static void crossFadeBackground(View view, Drawable drawable, int duration) {
        // Any failure, such as a null view, is swallowed and leaves the background unchanged.
        try {
            Drawable[] layers = new Drawable[2];
            layers[0] = view.getBackground();
            layers[1] = drawable;
            // Layer 0 is the current background and startTransition fades to layer 1. The view
            // keeps the TransitionDrawable as its background afterwards.
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            view.setBackground(transitionDrawable);
            transitionDrawable.startTransition(duration);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reveal menu from anchor view
     *
     * @param context  context
     * @param anchor   anchor view
     * @param offset   offset
     * @param hasPlus  whether to offset by the overflow button width
     * @param peel     whether or not peel this menu
     * @param blowFrom percentage from top of anchor view
     */
    public static void revealMenu(Context context, View anchor, float offset, boolean hasPlus, boolean peel, float blowFrom) {
        int offsetW = anchor.getWidth();
        // For example, with offset 2 and a 48 px minimum action width, offsetW drops by 2 * 48 -
        // 24 = 72.
        if (offset > 0)
            offsetW -= (offset * context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2));
        if (hasPlus)
            offsetW -= context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        // blowFrom is a fraction of the anchor height, so 0.5 centres the circle vertically.
        int offsetY = (int) (anchor.getHeight() * blowFrom);
        Animator va;
        // peel grows the radius from 0 to offsetW to show the anchor; otherwise it shrinks from
        // offsetW to 0 to hide it.
        if (peel)
            va = ViewAnimationUtils.createCircularReveal(anchor, offsetW, offsetY, 0f, offsetW);
        else
            va = ViewAnimationUtils.createCircularReveal(anchor, offsetW, offsetY, offsetW, 0f);
        va.setDuration(220);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes at the start when showing and at the end when hiding, so the
                // anchor is visible for the whole reveal.
                if (!peel) {
                    super.onAnimationEnd(animation);
                    anchor.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (peel) {
                    anchor.setVisibility(View.VISIBLE);
                }
            }
        });
        va.start();
    }

    /**
     * Reveal view on screen
     *
     * @param centerX center of circle on the X axis
     * @param centerY center of circle on the Y axis
     * @param width   width of the final layout
     * @param height  height of final layout
     */
    public static void revealOnLayout(final Context context, final View view, final int centerX, final int centerY, final int width, final int height, final int overE, final int overS) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first so the reveal runs once, on the first layout,
                // when the view has a size.
                v.removeOnLayoutChangeListener(this);
                int duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
                // The diagonal radius makes the circle cover the whole width by height area even
                // from a corner. The int products overflow for sides above 46340.
                float maxRadius = (float) Math.sqrt((width * width) + (height * height));
                Animator reveal = ViewAnimationUtils.createCircularReveal(v, centerX, centerY, 0, maxRadius).setDuration(duration);
                reveal.setInterpolator(new DecelerateInterpolator());
                reveal.start();
            }
        });
    }

    /**
     * Function to rotate tiny button expand icon
     *
     * @param v        expand icon view
     * @param rotation whether or not to rotate the icon
     */
    public static boolean rotateExpandIcon(View v, boolean rotation) {
        v.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).rotation(rotation ? 180 - 45 : 0);

        // Echoes the argument so callers can store the new state; true rotates to 135 degrees,
        // false back to 0.
        return rotation;
    }

    /**
     * Run layout animation for gridview layout
     *
     * @param context context
     * @param grid    {@link GridRecyclerView} instance
     */
    public static void runLayoutAnimation(final Context context, final GridRecyclerView grid) {
        try {
            final LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(context, ir.melvono.baham.R.anim.list_layout_anim);
            grid.setLayoutAnimation(controller);
            // Notifying the adapter re-lays out the children so the scheduled layout animation
            // applies to them.
            grid.getAdapter().notifyDataSetChanged();
            grid.scheduleLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blink a view
     *
     * @param view {@link View} to start blinking
     */
    public static void blink(final View view, final long duration) {
        view.clearAnimation();
        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        // Fades out and back in forever until clearAnimation. The clear above stops any earlier
        // animation first.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void fadeScaleIn(View view, int duration, boolean isUp) {
        Animation fadeNscale = new AlphaAnimation(0f, 1f);
        fadeNscale.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeNscale.setDuration(duration);


        // Scales from the horizontal centre, pivoting on the top edge when isUp and on the
        // vertical centre otherwise.
        Animation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, isUp ? .0f : .5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(duration);

        AnimationSet fadeScaleSet = new AnimationSet(false);
        fadeScaleSet.addAnimation(fadeNscale);
        fadeScaleSet.addAnimation(scaleAnimation);
        view.startAnimation(fadeScaleSet);
    }

    /**
     * Pulse effect for a view
     *
     * @param view view to pulse
     */
    public static void pulse(final View view) {
        pulseToScale(view, .92f);
    }

    /**
     * Scale a view to {@code toScale} on x,y axis
     *
     * @param view       view to scale
     * @param toScale to what value
     */
    public static void pulseToScale(final View view, final float toScale) {
        // Posting defers the start until the view is in the message queue's next pass, after it
        // has been attached and sized.
        view.post(() -> {
            final Animation animation = new ScaleAnimation(1f, toScale, 1f, toScale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(850);
            // The elastic curve overshoots and rings around toScale before settling. fillAfter
            // keeps the final scale after the animation ends.
            animation.setInterpolator(new ElasticInterpolator(.2, 10));
            animation.setFillAfter(true);
            view.startAnimation(animation);
        });
    }

    public static void restoreScaleDefault(final View view) {
        // 0.92 matches the scale pulse() uses, so this undoes a pulse.
        restoreScale(view, 0.92f);
    }

    public static void restoreScale(final View view, final float fromScale) {
        view.post(() -> {
            final Animation animation = new ScaleAnimation(fromScale, 1f, fromScale, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(850);
            animation.setInterpolator(new ElasticInterpolator(.2, 10));
            animation.setFillAfter(true);
            view.startAnimation(animation);
        });
    }

    /**
     * Hide a view using a reveal effect
     *
     * @param view    view to hide
     * @param centerX center of circle on the X axis
     * @param centerY center of circle on the Y axis
     * @param width   width of the final layout
     * @param height  height of final layout
     */
    public static void revealHide(Context context, final View view, final int centerX, final int centerY, final int width, final int height, final int overE, final int overS, final ActionCallback2 callback) {
        int duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        float maxRadius = (float) Math.sqrt((width * width) + (height * height));
        Animator reveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, maxRadius, 0).setDuration(duration);
        reveal.setInterpolator(new DecelerateInterpolator());
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set GONE once the circle has shrunk to 0. callback must not be null.
                view.setVisibility(View.GONE);
                callback.onComplete();
            }
        });
        reveal.start();
    }

    public static void animateBackgroundColor(final View view, int startColor, int endColor, int duration) {
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(startColor, endColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        // ArgbEvaluator interpolates each channel separately; plain int interpolation would pass
        // through unrelated colours.
        colorAnimation.addUpdateListener(animator -> view.setBackgroundColor((Integer) animator.getAnimatedValue()));
        colorAnimation.setDuration(duration);
        colorAnimation.start();
    }

    public static void animateTextColor(final TextView tv) {
        final ValueAnimator colorAnimation = new ValueAnimator();
        // Fades the text from opaque blue to opaque red over the 5 s duration.
        colorAnimation.setIntValues(0xff0000ff, 0xffff0000);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        tv.setTextColor((Integer) animator.getAnimatedValue());
                    }
                });
        colorAnimation.setDuration(5000);
        colorAnimation.start();
    }

    /**
     * Start rotation animation
     *
     * @param view     view to rotate
     * @param duration duration
     */
    public static void startRotation(final View view, int duration) {
        try {
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(duration);

            // Start animating the image
            view.setAnimation(anim);
            view.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void animateTranslationY(final View view, float from, float to, final long duration, Animator.AnimatorListener animatorListener) {
        // The animator runs from the to value back to from, in that order.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, to, from);
        if (animatorListener != null)
            animator.addListener(animatorListener);
        animator.setDuration(duration);
        animator.start();
    }
}
