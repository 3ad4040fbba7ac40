/*
 * Plays a Lottie animation loaded from a raw resource and reports a fixed pixel size, not the
 * composition's own size, as its intrinsic size. Colors can be swapped in three ways: by pairs
 * passed to the constructor, by a color filter on every layer, or per layer by name. Per-layer
 * colors set between beginApplyLayerColors and commitApplyLayerColors are held in a map and
 * applied together on commit. The frame and progress setters forward only the frame or progress to
 * Lottie's own methods.
 */
package ir.melvono.baham.util.lottie;

import android.graphics.ColorFilter;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.HashMap;
import java.util.Map;

import ir.melvono.baham.util.Application;

/**
 * A Lottie animation from a raw resource, drawn at the given pixel size. colorReplacement holds
 * pairs of colors: each first color in the animation is drawn as the second.
 */
public class RLottieDrawable extends LottieDrawable {
    private final int width;
    private final int height;
    private Map<String, Integer> pendingLayerColors;
    public boolean allowDecodeSingleFrame;

    /**
     * An empty drawable of the given size; its composition is set once loaded.
     */
    public RLottieDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public RLottieDrawable(int rawRes, String cacheKey, int width, int height, boolean precache, int[] colorReplacement) {
        this(width, height);
        // The composition loads on the calling thread, and cacheKey lets Lottie reuse one that is
        // already loaded.
        setComposition(LottieCompositionFactory.fromRawResSync(Application.getContext(), rawRes, cacheKey).getValue());
        if (colorReplacement != null) {
            addValueCallback(new KeyPath("**"), LottieProperty.COLOR, new LottieValueCallback<Integer>() {
                @Override
                public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
                    Integer color = frameInfo.getStartValue();
                    // The loop stops at i + 1 < length, so a trailing color without a partner is
                    // skipped. A null start value is returned unchanged.
                    for (int i = 0; color != null && i + 1 < colorReplacement.length; i += 2) {
                        // Both colors are forced opaque before comparing, so alpha is ignored:
                        // 0x80FF0000 and 0xFFFF0000 both become 0xFFFF0000 and match. The
                        // replacement is always drawn opaque.
                        if ((color | 0xff000000) == (colorReplacement[i] | 0xff000000)) {
                            return colorReplacement[i + 1] | 0xff000000;
                        }
                    }
                    return color;
                }
            });
        }
    }

    /**
     * Tints every layer; LottieDrawable itself ignores a plain color filter.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(colorFilter));
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * 1 repeats forever, any other value plays once.
     */
    public void setAutoRepeat(int repeat) {
        setRepeatCount(repeat == 1 ? INFINITE : 0);
    }

    public void setAllowDecodeSingleFrame(boolean allow) {
        allowDecodeSingleFrame = allow;
    }

    /**
     * Layer colors set between begin and commit are applied together on commit.
     */
    public void beginApplyLayerColors() {
        pendingLayerColors = new HashMap<>();
    }

    public void setLayerColor(String layerName, int color) {
        // While batching, a repeated layer name keeps only its last color.
        if (pendingLayerColors != null) {
            pendingLayerColors.put(layerName, color);
        } else {
            // The "**" path covers the named layer and everything under it.
            addValueCallback(new KeyPath(layerName, "**"), LottieProperty.COLOR, new LottieValueCallback<>(color));
        }
    }

    public void commitApplyLayerColors() {
        Map<String, Integer> colors = pendingLayerColors;
        // The map is cleared before replaying so that setLayerColor takes its direct path instead
        // of storing the colors back into the map.
        pendingLayerColors = null;
        if (colors != null) {
            for (Map.Entry<String, Integer> entry : colors.entrySet()) {
                setLayerColor(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setCurrentFrame(int frame, boolean async) {
        setFrame(frame);
    }

    public void setStartFrame(int frame, boolean async) {
        setMinFrame(frame);
    }

    public void setEndFrame(int frame) {
        setMaxFrame(frame);
    }

    public void setProgress(float progress, boolean async, boolean resetFrame) {
        setProgress(progress);
    }
}
