/*
 * An image view that plays an RLottieDrawable and keeps playback in step with window attachment.
 * Animations load from XML attributes in the constructor or later through setAnimationSized,
 * setAnimationWithColors, loadAnimation or setAnimation. Each of these applies the stored layer
 * color overrides and the autoRepeat setting to the new drawable. Calls to start made while
 * detached only record the request, and onAttachedToWindow starts the drawable when the request is
 * still set. Detaching stops the drawable but keeps the request, so reattaching resumes it.
 * setImageResource drops the drawable, after which the playback and progress methods return early.
 */
package ir.melvono.baham.util.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ir.melvono.baham.R;
import ir.melvono.baham.util.lottie.RLottieDrawable;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.HashMap;
import java.util.Map;

public class RLottieImageView extends AppCompatImageView {

    public RLottieDrawable drawable;

    /**
     * Maps layer names to colors. They are kept so they can be reapplied to every drawable loaded
     * afterwards.
     */
    public HashMap<String, Integer> colorOverrides;
    /**
     * Records whether playback is wanted. It survives detaching so that onAttachedToWindow can
     * restart the animation.
     */
    public boolean playRequested;
    public boolean autoRepeat;
    /**
     * Set when start is called while detached, and cleared by stopAnimation while detached.
     */
    public boolean startPending;
    public boolean attached;

    public RLottieImageView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public RLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public void setAnimationSized(int raw, int width, int height) {
        this.setAnimationWithColors(raw, width, height, null);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RLottieImageView);
            try {
                // Indices are positions in the RLottieImageView styleable. Sizes default to 100
                // pixels, color to none and looping to off. Nothing loads without a raw resource
                // id.
                int raw = a.getResourceId(3, 0);
                int width = a.getDimensionPixelSize(4, 100);
                int height = a.getDimensionPixelSize(2, 100);
                int color = a.getColor(1, 0);
                boolean loop = a.getBoolean(0, false);
                if (raw != 0) {
                    loadAnimation(raw, width, height, color);
                    if (loop) {
                        // Here the view is not attached yet, so this only records the request
                        // until onAttachedToWindow.
                        start();
                    }
                }
            } finally {
                a.recycle();
            }
        }
    }
    public RLottieDrawable getAnimatedDrawable() {
        return drawable;
    }
    public void setAnimationWithColors(int raw, int width, int height, int[] colorReplacement) {
        // Width and height are converted from dp here, while loadAnimation uses its sizes as
        // given. The raw id as text serves as the drawable's name argument.
        RLottieDrawable rLottieDrawable = new RLottieDrawable(raw, "" + raw, AppUtils2.getInstance().dp(width), AppUtils2.getInstance().dp(height), false, colorReplacement);
        setAnimation(rLottieDrawable);

    }

    /**
     * A nonzero color both tints the whole view through a color filter and replaces the color of
     * every overridden layer. With color 0 each layer keeps its stored override.
     */
    public void loadAnimation(int raw, int width, int height, int color) {

        if (color != 0) {
            setColorFilter(color);
        }
        drawable = new RLottieDrawable(raw, "" + raw, width, height, true, null);
        if (autoRepeat) {
            drawable.setAutoRepeat(1);
        }
        if (colorOverrides != null) {
            drawable.beginApplyLayerColors();
            for (Map.Entry<String, Integer> entry : colorOverrides.entrySet()) {
                if (color != 0) {
                    drawable.setLayerColor(entry.getKey(),color);
                }else{
                    drawable.setLayerColor(entry.getKey(),entry.getValue());

                }
            }
            drawable.commitApplyLayerColors();
        }
        drawable.setAllowDecodeSingleFrame(true);
        setImageDrawable(drawable);
    }

    /**
     * The color is saved for future drawables and also pushed to the current drawable right away.
     */
    public void setColorOverride(String key, int color) {
        if (colorOverrides == null) {
            colorOverrides = new HashMap<>();
        }
        colorOverrides.put(key, color);
        if (drawable != null) {
            drawable.setLayerColor(key, color);
        }
    }

    /**
     * notify is used as the frame to jump to before the start and end frames are set. repeat picks
     * an auto-repeat of 1 or 0.
     */
    public void playFrameRange(int start, int end, int notify, boolean repeat) {
        if (drawable == null) {
            return;
        }
        drawable.setCurrentFrame(notify, true);
        drawable.setStartFrame(start, false);
        drawable.setEndFrame(end);
        drawable.setAutoRepeat(repeat ? 1 : 0);
        start();
    }

    /**
     * startPlay only chooses the auto-repeat value. Playback is started in every case where a
     * drawable exists.
     */
    public void setFrameRange(int start, int end, boolean startPlay) {
        if (drawable == null) {
            return;
        }
        drawable.setStartFrame(start, false);
        drawable.setEndFrame(end);
        drawable.setAutoRepeat(startPlay ? 1 : 0);
        start();
    }

    public void start() {
        if (drawable == null) {
            return;
        }
        playRequested = true;
        if (attached) {
            drawable.start();
        } else {
            startPending = true;
        }
    }

    /**
     * While detached the drawable was already stopped on detach, so only the flags need clearing.
     */
    public void stopAnimation() {
        if (drawable == null) {
            return;
        }
        playRequested = false;
        if (attached) {
            drawable.stop();
        } else {
            startPending = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (drawable != null) {
            // Setting the callback lets the drawable's invalidations redraw this view after
            // attaching.
            drawable.setCallback(this);
            if (playRequested) {
                drawable.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (drawable != null) {
            drawable.stop();
        }
    }

    /**
     * The drawable must be non-null because it is used right away. Unlike loadAnimation, no color
     * filter is applied, and overrides keep their own colors.
     */
    public void setAnimation(RLottieDrawable drawable) {
        this.drawable = drawable;

        if (autoRepeat) {
            drawable.setAutoRepeat(1);
        }

        if (colorOverrides != null) {
            drawable.beginApplyLayerColors();
            for (Map.Entry<String, Integer> entry : colorOverrides.entrySet()) {
                drawable.setLayerColor(entry.getKey(), entry.getValue());
            }
            drawable.commitApplyLayerColors();
        }
        drawable.setAllowDecodeSingleFrame(true);
        setImageDrawable(drawable);
    }

    /**
     * This only affects drawables loaded after the call. The current drawable keeps its repeat
     * setting.
     */
    public void setAutoRepeat(boolean repeat) {
        autoRepeat = repeat;
    }

    public void setFrame(int frame) {
        if (drawable == null) {
            return;
        }
        drawable.setCurrentFrame(frame, false);
    }

    @Override
    public void setImageResource(int resId) {

        super.setImageResource(resId);
        // Clearing the field makes later frame, progress and playback calls no-ops until a new
        // animation is set.
        drawable = null;
    }

    public void setProgress(float progress) {
        if (drawable == null) {
            return;
        }
        drawable.setProgress(progress);
    }

    public void setProgressForce(float progress) {
        if (drawable == null) {
            return;
        }
        drawable.setProgress(progress, true, false);
    }
}
