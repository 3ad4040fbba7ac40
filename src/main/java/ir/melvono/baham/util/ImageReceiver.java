/*
 * Shows either an animation or a plain drawable inside a rectangle of a parent view. setImage
 * drops the previous content and keeps the thumb drawable as the still fallback. It then builds an
 * RLottieDrawable from a raw resource id, a local file or a URL; the file and URL cases load in
 * the background and finish in onCompositionLoaded. useAnimation copies the receiver's settings
 * (repeat, tint, first frame, redraw callback) onto the drawable and starts it only when autoplay
 * is on and the receiver is attached. draw uses the animation once it has a composition, else the
 * still drawable, optionally fitted to its aspect ratio and clipped to rounded corners.
 */
package ir.melvono.baham.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.LottieCompositionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import ir.melvono.baham.util.lottie.RLottieDrawable;
import media.ImageLocation;

/**
 * Loads an animation (a raw resource given as "row://id", a file path or a URL) or a plain image
 * and draws it into the rectangle set by setImageCoords on behalf of its parent view.
 */
public class ImageReceiver {

    public interface Delegate {
        /**
         * set tells whether anything is shown and thumb whether that is only the thumb drawable;
         * the only caller here, notifySet, passes memCache as false.
         */
        void onStatus(ImageReceiver receiver, boolean set, boolean thumb, boolean memCache);

        /**
         * Called once an animation is loaded and ready to draw.
         */
        default void onLoaded(ImageReceiver receiver) {
        }
    }

    /**
     * Plays the animation once and keeps its last frame instead of looping.
     */
    public static final int ANIMATION_MODE_ONCE = 2;

    /**
     * Invalidated on every visible change and given to the animation as its redraw callback, so it
     * must not be null when invalidate runs or when a URL is loaded.
     */
    private View parent;
    /**
     * Also serves as the token for a pending load: onCompositionLoaded only applies its result
     * while this field still holds the same drawable.
     */
    private RLottieDrawable lottieAnimation;
    /**
     * The thumb or the drawable from setImageDrawable; it is drawn whenever there is no animation
     * or the animation has no composition yet.
     */
    private Drawable staticDrawable;
    private Delegate delegate;
    private final RectF imageRect = new RectF();
    /**
     * Corner radii in the order draw passes them to Path.addRoundRect: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private final int[] roundRadius = new int[4];
    /**
     * Rebuilt on each draw that rounds corners, instead of allocating a new path for every frame.
     */
    private final Path clipPath = new Path();
    /**
     * Set and cleared by the window attach and detach callbacks; startIfReady never starts an
     * animation while it is false.
     */
    private boolean attached;
    private boolean autoPlay = true;
    private boolean looping = true;
    private boolean aspectFit;
    /**
     * Applied in useAnimation only when above 0, so it must be set before the animation finishes
     * loading.
     */
    private int firstFrame;
    /**
     * ANIMATION_MODE_ONCE turns repeating off even while looping is true; see repeatMode.
     */
    private int animationMode;
    private ColorFilter colorFilter;
    private int layerNum;
    /**
     * Never null, because setUniqueKeyPrefix turns null into an empty prefix.
     */
    private String keyPrefix = "";
    private boolean allowDecodeSingleFrame;
    private boolean allowLottieAnimation = true;

    public ImageReceiver(View parent) {
        this.parent = parent;
    }

    public RLottieDrawable getLottieAnimation() {
        return lottieAnimation;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Applies to the animation and to a plain image alike; null removes the tint.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (lottieAnimation != null) {
            lottieAnimation.setColorFilter(colorFilter);
        }
        if (staticDrawable != null) {
            staticDrawable.setColorFilter(colorFilter);
        }
        invalidate();
    }

    public void setFirstFrame(int firstFrame) {
        this.firstFrame = firstFrame;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (lottieAnimation != null) {
            // Without this, the new value would only reach animations loaded later.
            lottieAnimation.setAutoRepeat(repeatMode());
        }
    }

    /** 1 repeats the animation without end; any other count plays it once. */
    public void setAutoRepeat(int value) {
        // For example, 1 keeps looping on, while 0 or 2 turns it off.
        setLooping(value == 1);
    }

    public void setAllowStartAnimation(boolean allow) {
        setAutoPlay(allow);
    }

    public void setAllowStartLottieAnimation(boolean allow) {
        setAllowStartAnimation(allow);
    }

    /** With false, only the thumb drawable is shown and no animation is loaded. */
    public void setAllowLottieAnimation(boolean allow) {
        allowLottieAnimation = allow;
    }

    /** Passed on to the animation drawable. */
    public void setAllowDecodeSingleFrame(boolean allow) {
        allowDecodeSingleFrame = allow;
        if (lottieAnimation != null) {
            lottieAnimation.setAllowDecodeSingleFrame(allow);
        }
    }

    /** Put before the path in the cache key, so the same file loaded at other sizes is kept apart. */
    public void setUniqueKeyPrefix(String prefix) {
        keyPrefix = prefix == null ? "" : prefix;
    }

    /** The view that is redrawn for each frame. */
    public void setParentView(View view) {
        parent = view;
        if (lottieAnimation != null) {
            lottieAnimation.setCallback(view);
        }
    }

    public void startAnimation() {
        // An animation that is still loading is not started here; it starts later through
        // startIfReady if autoplay is on.
        if (lottieAnimation != null && lottieAnimation.getComposition() != null) {
            lottieAnimation.start();
        }
    }

    public void stopAnimation() {
        stop();
    }

    public void setAnimationMode(int mode) {
        animationMode = mode;
        if (lottieAnimation != null) {
            lottieAnimation.setAutoRepeat(repeatMode());
        }
    }

    /**
     * With autoplay on, a loaded animation starts as soon as the receiver is attached; turning it
     * off stops a running one.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            // Starts at once only when the receiver is attached and the composition is loaded;
            // otherwise useAnimation or onAttachedToWindow starts it later.
            startIfReady();
        } else if (lottieAnimation != null) {
            lottieAnimation.stop();
        }
    }

    public void setAspectFit(boolean aspectFit) {
        this.aspectFit = aspectFit;
        invalidate();
    }

    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    public void setRoundRadius(int radius) {
        for (int i = 0; i < roundRadius.length; i++) {
            roundRadius[i] = radius;
        }
        invalidate();
    }

    public int[] getRoundRadius() {
        // Returns the live array, so edits to it change the clip at the next draw, without an
        // invalidate.
        return roundRadius;
    }

    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, Drawable thumb, int size) {
        setImage(location, filter, thumbLocation, thumbFilter, thumb, size, null, null, 0);
    }

    /**
     * Shows the animation at mediaLocation, and the thumb drawable until it is loaded or when there
     * is no media location. Still images (imageLocation, thumbLocation) are not loaded.
     */
    public void setImage(ImageLocation mediaLocation, String mediaFilter, ImageLocation imageLocation, String imageFilter,
                         ImageLocation thumbLocation, String thumbFilter, Drawable thumb, int size, String ext,
                         Object parentObject, int cacheType) {
        setImage(mediaLocation, mediaFilter, imageLocation, imageFilter, thumb, size, ext, parentObject, cacheType);
    }

    /**
     * The thumb drawable is shown until the animation is loaded. The filter "W_H" gives the size in
     * dp; without one the animation takes the size of the image rectangle.
     */
    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter,
                         Drawable thumb, int size, String key, Object parentObject, int cacheOptions) {
        // clear detaches the old animation and nulls the field, so a load still pending for it is
        // ignored when it completes.
        clear();
        staticDrawable = thumb;
        if (thumb != null && colorFilter != null) {
            thumb.setColorFilter(colorFilter);
        }
        // The file path is preferred over the uri; with animations disallowed, the call behaves as
        // if there were no location.
        String path = location == null || !allowLottieAnimation ? null : (location.path != null ? location.path : location.uri);
        if (path == null) {
            // Reports the thumb as shown (set is false when there is no thumb).
            notifySet(thumb != null, true);
            invalidate();
            return;
        }
        // For example, "40_40" at density 2 gives 80 by 80 pixels; a missing size gives 0 by 0.
        int[] dims = parseSize(filter);
        if (path.startsWith("row://")) {
            // The text after the prefix must be an integer, or NumberFormatException leaves
            // setImage.
            int rawRes = Integer.parseInt(path.substring("row://".length()));
            useAnimation(new RLottieDrawable(rawRes, path, dims[0], dims[1], false, null));
            notifySet(true, false);
            return;
        }
        RLottieDrawable drawable = new RLottieDrawable(dims[0], dims[1]);
        // Stored before loading so onCompositionLoaded can tell whether it is still current; until
        // its composition arrives, draw keeps showing the thumb.
        lottieAnimation = drawable;
        // For example, the prefix "small_" and the path "/a/b.json" give the key
        // "small_/a/b.json".
        String cacheKey = keyPrefix + path;
        File file = new File(path);
        // Any path that isn't an existing local file is loaded as a URL.
        if (file.exists()) {
            try {
                LottieCompositionFactory.fromJsonInputStream(new FileInputStream(file), cacheKey)
                        .addListener(composition -> onCompositionLoaded(drawable, composition));
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, no animation is kept and the thumb stays on screen
                // without a further status call.
                lottieAnimation = null;
            }
        } else {
            LottieCompositionFactory.fromUrl(parent.getContext(), path, cacheKey)
                    .addListener(composition -> onCompositionLoaded(drawable, composition));
        }
    }

    private void onCompositionLoaded(RLottieDrawable drawable, com.airbnb.lottie.LottieComposition composition) {
        // A later setImage replaced the drawable; this result is stale.
        if (drawable != lottieAnimation) {
            return;
        }
        // The composition goes in first, since startIfReady and draw both skip an animation
        // without one.
        drawable.setComposition(composition);
        useAnimation(drawable);
        notifySet(true, false);
    }

    private void useAnimation(RLottieDrawable drawable) {
        // Raw resource animations become current here; for file and URL loads the field already
        // holds this drawable.
        lottieAnimation = drawable;
        drawable.setAllowDecodeSingleFrame(allowDecodeSingleFrame);
        drawable.setAutoRepeat(repeatMode());
        if (colorFilter != null) {
            drawable.setColorFilter(colorFilter);
        }
        if (firstFrame > 0) {
            drawable.setFrame(firstFrame);
        }
        // Lets the drawable's own redraw requests reach the parent view.
        drawable.setCallback(parent);
        if (delegate != null) {
            delegate.onLoaded(this);
        }
        startIfReady();
        invalidate();
    }

    private int repeatMode() {
        // For example, looping with mode 0 gives 1 (repeat); looping with mode 2, or looping off,
        // gives 0.
        return looping && animationMode != ANIMATION_MODE_ONCE ? 1 : 0;
    }

    private static int[] parseSize(String filter) {
        int[] dims = new int[2];
        if (filter != null) {
            String[] parts = filter.split("_");
            try {
                // A filter with one part, such as "48", leaves the size at 0 by 0.
                if (parts.length >= 2) {
                    float density = Application.getContext().getResources().getDisplayMetrics().density;
                    // The cast truncates: "33" at density 1.5 gives 49.5, stored as 49.
                    dims[0] = (int) (Integer.parseInt(parts[0]) * density);
                    dims[1] = (int) (Integer.parseInt(parts[1]) * density);
                }
            } catch (NumberFormatException ignored) {
                // a filter that does not start with a size, such as "firstframe"
            }
        }
        return dims;
    }

    private void notifySet(boolean set, boolean thumb) {
        if (delegate != null) {
            delegate.onStatus(this, set, thumb, false);
        }
    }

    private void startIfReady() {
        if (autoPlay && attached && lottieAnimation != null && lottieAnimation.getComposition() != null) {
            lottieAnimation.start();
        }
    }

    public void resumeAnimation() {
        if (lottieAnimation != null) {
            lottieAnimation.resumeAnimation();
        }
    }

    public void pauseAnimation() {
        if (lottieAnimation != null) {
            lottieAnimation.pauseAnimation();
        }
    }

    public void stop() {
        if (lottieAnimation != null) {
            lottieAnimation.stop();
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap clears the receiver and reports nothing set.
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(parent.getResources(), bitmap));
    }

    public void setImageDrawable(Drawable drawable) {
        clear();
        staticDrawable = drawable;
        notifySet(drawable != null, false);
        invalidate();
    }

    public void reset() {
        clear();
        // Unlike setImageDrawable, the delegate is not told.
        staticDrawable = null;
        invalidate();
    }

    private void clear() {
        if (lottieAnimation != null) {
            lottieAnimation.stop();
            // Unhooks the old drawable so it can no longer redraw the parent.
            lottieAnimation.setCallback(null);
            lottieAnimation = null;
        }
    }

    public void setImageCoords(float x, float y, float width, float height) {
        // Only stores the rectangle; the change shows at the parent's next draw.
        imageRect.set(x, y, x + width, y + height);
    }

    public void onAttachedToWindow() {
        attached = true;
        if (lottieAnimation != null) {
            // Rebinds the redraw callback to the current parent before playback may resume.
            lottieAnimation.setCallback(parent);
        }
        startIfReady();
    }

    public void onDetachedFromWindow() {
        attached = false;
        if (lottieAnimation != null) {
            // A stopped animation restarts on reattach only if autoplay is still on.
            lottieAnimation.stop();
        }
    }

    public void draw(Canvas canvas) {
        // A loading animation doesn't replace the thumb until its composition is set.
        Drawable drawable = lottieAnimation != null && lottieAnimation.getComposition() != null ? lottieAnimation : staticDrawable;
        // A rectangle with zero width or height draws nothing.
        if (drawable == null || imageRect.isEmpty()) {
            return;
        }
        Rect bounds = new Rect();
        imageRect.round(bounds);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // For example, a 200 by 100 rectangle and a 50 by 50 drawable give scale min(4, 2) = 2, so
        // a 100 by 100 box centred in the rectangle.
        if (aspectFit && intrinsicWidth > 0 && intrinsicHeight > 0) {
            float scale = Math.min(imageRect.width() / intrinsicWidth, imageRect.height() / intrinsicHeight);
            int w = (int) (intrinsicWidth * scale);
            int h = (int) (intrinsicHeight * scale);
            int left = (int) (imageRect.centerX() - w / 2f);
            int top = (int) (imageRect.centerY() - h / 2f);
            bounds.set(left, top, left + w, top + h);
        }
        drawable.setBounds(bounds);
        int save = canvas.save();
        // The clip follows the full image rectangle, not the fitted bounds.
        if (roundRadius[0] != 0 || roundRadius[1] != 0 || roundRadius[2] != 0 || roundRadius[3] != 0) {
            clipPath.reset();
            clipPath.addRoundRect(imageRect, new float[]{roundRadius[0], roundRadius[0], roundRadius[1], roundRadius[1],
                    roundRadius[2], roundRadius[2], roundRadius[3], roundRadius[3]}, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        drawable.draw(canvas);
        // Restores the canvas to its state before the clip, so later drawing of the parent is not
        // clipped.
        canvas.restoreToCount(save);
    }

    private void invalidate() {
        parent.invalidate();
    }
}
