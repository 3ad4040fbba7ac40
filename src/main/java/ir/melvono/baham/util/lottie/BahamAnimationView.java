package ir.melvono.baham.util.lottie;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.ImageReceiver;
import app.preferences.AppPreferences;

import java.io.File;

import media.ImageLocation;

public class BahamAnimationView extends View {
    public ImageReceiver receiver;
    /**
     * Size key used by loadAnimation; init may replace it from XML attribute index 1 before any
     * animation named in XML is loaded.
     */
    public String defaultSize = "60_60";
    /**
     * Fixed image size in pixels; while either value is -1, onDraw stretches the image across the
     * whole view.
     */
    public int width = -1, height = -1;

    public BahamAnimationView(Context context) {
        super(context);
        init(context, null);
    }

    public BahamAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the auto-play preference on every call, so a changed preference takes effect at the
     * next updatePlayback.
     */
    public static boolean isAnimationEnabled() {
        int value = AppPreferences.getInstance().isAutoPlay() ? 1 : 0;
        return value != 0;
    }

    public static File getCacheFile(String url) {
        File temp = null;
        try {
            String[] parts = url.split("/");
            String stringUrl = parts[parts.length - 2] + parts[parts.length - 1];
            Application mApplicationContext = Application.getInstance();
            File storage = mApplicationContext.getApplicationContext().getCacheDir();
            temp = new File(storage, "anim_cache");
            if (!temp.exists()) {
                temp.mkdirs();
            }
            temp = new File(temp, stringUrl);
        } catch (Exception t) {
            Log.e("BahamAnimationView", t.getMessage());
        }
        return temp;
    }

    public final void loadAnimation(String stringUrl) {
        loadAnimationSized(stringUrl, defaultSize);
    }

    public final void loadAnimationSized(String stringUrl, String size) {
        ImageLocation source = new ImageLocation();
        source.path = stringUrl;
        loadSource(source, size, null, null, null);
    }

    /**
     * The receiver is created before attributes are read, because a resource id at index 0 is
     * loaded at once through setAnimationFromRowRes. That load needs both the receiver and the
     * defaultSize read from index 1 just before it. Attribute errors are printed and ignored, and
     * the typed array is always recycled.
     */
    public final void init(Context context, AttributeSet attrs) {
        receiver = new ImageReceiver(this);
        TypedArray typedArray = null;
        try {
            if (attrs != null) {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.BahamAnimationView, 0, 0);
                if (typedArray.hasValue(1)) {
                    defaultSize = typedArray.getString(1);
                }
                int resId = typedArray.getResourceId(0, 0);
                if (resId != 0) {
                    setAnimationFromRowRes(resId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * These let a holder drive the lifecycle by hand; they call the overrides below, so the
     * receiver is attached or detached along with the View itself.
     */
    public void attach() {
        onAttachedToWindow();
    }

    public void detach() {
        onDetachedFromWindow();
    }

    public ImageReceiver getImageReceiver() {
        return receiver;
    }

    public int[] getRoundRadius() {
        return receiver.getRoundRadius();
    }

    public void reset() {
        receiver.reset();
    }

    /**
     * Same as setAnimationFromRowRes, but it takes an explicit size key instead of using
     * defaultSize.
     */
    public void loadAnimationFromRow(int row, String size) {
        loadAnimationSized("row://" + row, size);
    }

    /**
     * animated forces auto-play on. Otherwise a background view stops auto-play, and a foreground
     * view auto-plays, first switching the receiver to animation mode 2 when the auto-play
     * preference is off.
     */
    public void updatePlayback(boolean foreground, boolean animated) {
        if (animated) {
            receiver.setAutoPlay(true);
        } else if (!foreground) {
            receiver.setAutoPlay(false);
        } else {
            if (!isAnimationEnabled()) {
                receiver.setAnimationMode(2);
            }
            receiver.setAutoPlay(true);
        }
    }

    /**
     * The size string becomes the media key; no thumbnail location or bitmap is given, and the
     * memory-cache value is 0.
     */
    public void loadSource(ImageLocation source, String size, String key, Drawable thumb, Object parent) {
        loadSourceDetailed(source, size, null, null, thumb, null, key, 0, parent);
    }

    public void loadSourceDetailed(ImageLocation mediaSource, String mediaKey,
                                   ImageLocation thumbSource, String thumbKey,
                                   Drawable drawable, Bitmap bitmap, String key,
                                   int memCache, Object parent) {
        // A non-null bitmap takes precedence over the drawable argument and becomes the drawable
        // passed to the receiver.
        Drawable bitmapDrawable = bitmap != null ? new BitmapDrawable(null, bitmap) : drawable;
        receiver.setImage(mediaSource, mediaKey, thumbSource, thumbKey, bitmapDrawable, memCache, key, parent, 0);
    }

    public void stop() {
        receiver.stop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        receiver.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The animation callback is cleared before detaching; any failure, such as a null
        // animation, is ignored.
        try {
            receiver.getLottieAnimation().setCallback(null);
        } catch (Exception ignored) {
        }
        super.onDetachedFromWindow();
        receiver.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Coordinates are recomputed on every draw, so a change in view size is picked up; for a
        // 101-pixel-wide view and width 40, the left offset is 61 / 2 = 30.
        if (width != -1 && height != -1) {
            // Center the fixed-size image; the offsets use integer division
            receiver.setImageCoords((getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
        } else {
            receiver.setImageCoords(0, 0, getWidth(), getHeight());
        }
        receiver.draw(canvas);
    }

    public void setAnimationFromRowRes(int row) {
        loadAnimation("row://" + row);
    }

    public void setAnimationFromUrl(String url) {
        loadAnimation(url);
    }

    public void setAspectFit(boolean aspectFit) {
        receiver.setAspectFit(aspectFit);
    }

    public void setDelegate(ImageReceiver.Delegate delegate) {
        receiver.setDelegate(delegate);
    }

    public void setImageBitmap(Bitmap bitmap) {
        receiver.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        receiver.setImageDrawable(drawable);
    }

    /**
     * Unlike setImageDrawable, this also invalidates the view so that the new drawable is drawn at
     * once.
     */
    public void setImageResource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        receiver.setImageDrawable(drawable);
        invalidate();
    }

    public void setLayerNum(int num) {
        receiver.setLayerNum(num);
    }

    public void setRoundRadius(int radius) {
        receiver.setRoundRadius(radius);
        invalidate();
    }
}
