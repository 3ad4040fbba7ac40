/*
 * Holds two separate paths. handleSmoothAndWhiteSkin rewrites the bitmap's own pixel array in
 * Java, blending each pixel with a blurred copy from boxBlur and then lightening it. applyFilter
 * leaves its input alone: it makes a mutable ARGB_8888 copy and hands that copy to one
 * NativeFilters preset.
 */
package ir.melvono.baham.ui.imageeditor.fliter;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.imageeditor.NativeFilters;

/** The image editor's pixel filters. */
public final class PhotoProcessing {
    private PhotoProcessing() {
    }

    /**
     * Softens skin and lightens it, in place: each pixel is blended with the mean of its
     * neighbourhood (radius and weight grow with smoothLevel, 0..100), then lifted towards white
     * by whitenLevel (0..100).
     */
    public static void handleSmoothAndWhiteSkin(Bitmap bitmap, float smoothLevel, float whitenLevel) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Level 50 gives radius round(2.5) = 3 and blend 0.5. Below level 10 the radius rounds to
        // 0, out is px itself, and only whitening changes the picture.
        int radius = Math.round(smoothLevel / 20f);
        float blend = Math.min(1f, smoothLevel / 100f);
        int[] out = radius > 0 ? boxBlur(px, w, h, radius) : px;
        // Lift is capped at 0.4. At whiten 100 a channel of 100 becomes 100 + 155 × 0.4 = 162.
        float lift = Math.min(1f, whitenLevel / 100f) * 0.4f;
        for (int i = 0; i < px.length; i++) {
            int a = px[i], b = out[i];
            float r = Color.red(a) + (Color.red(b) - Color.red(a)) * blend;
            float g = Color.green(a) + (Color.green(b) - Color.green(a)) * blend;
            float bl = Color.blue(a) + (Color.blue(b) - Color.blue(a)) * blend;
            r += (255 - r) * lift;
            g += (255 - g) * lift;
            bl += (255 - bl) * lift;
            // Alpha comes from the source pixel, because boxBlur's output is opaque. For levels in
            // 0..100 each channel stays within 0..255.
            px[i] = Color.argb(Color.alpha(a), (int) r, (int) g, (int) bl);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * Runs in two passes: the first averages along rows into tmp, the second along columns into
     * out. Indexes are clamped at the borders, so edge pixels repeat and every window holds 2r + 1
     * samples.
     */
    private static int[] boxBlur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length], out = new int[src.length];
        for (int pass = 0; pass < 2; pass++) {
            int[] in = pass == 0 ? src : tmp, dst = pass == 0 ? tmp : out;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sr = 0, sg = 0, sb = 0, n = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = pass == 0 ? Math.min(w - 1, Math.max(0, x + k)) : x;
                        int yy = pass == 0 ? y : Math.min(h - 1, Math.max(0, y + k));
                        int c = in[yy * w + xx];
                        sr += Color.red(c);
                        sg += Color.green(c);
                        sb += Color.blue(c);
                        n++;
                    }
                    dst[y * w + x] = Color.rgb(sr / n, sg / n, sb / n);
                }
            }
        }
        return out;
    }

    /**
     * Applies the numbered preset filter: 0 grey, 1 warm, 2 cool, 3 bright, 4 vivid; any other
     * number leaves a copy of the input.
     */
    public static Bitmap applyFilter(Bitmap input, int filterType) {
        if (input == null) {
            return null;
        }
        // The filters change this copy, so the caller's bitmap is left as it was.
        Bitmap src = input.copy(Bitmap.Config.ARGB_8888, true);
        switch (filterType) {
            case 0: return NativeFilters.applySaturation(src, 0f);
            case 1: return NativeFilters.applyColorOverlay(0xFFFF9800, 0.15f, 1f, 1f, src);
            case 2: return NativeFilters.applyColorOverlay(0xFF2196F3, 0.15f, 1f, 1f, src);
            case 3: return NativeFilters.applyBrightness(30, src);
            case 4: return NativeFilters.applySaturation(src, 1.5f);
            default: return src;
        }
    }
}
