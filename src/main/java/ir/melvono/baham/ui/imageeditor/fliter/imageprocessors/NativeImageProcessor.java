package ir.melvono.baham.ui.imageeditor.fliter.imageprocessors;

import android.graphics.Color;

/** Per-pixel colour operations on ARGB pixel arrays, done in Java (no native library is built). */
public final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /** Maps each of R, G and B through the same 256-entry curve. */
    public static int[] applyRGBCurve(int[] pixels, int[] rgb, int width, int height) {
        return applyChannelCurves(pixels, rgb, rgb, rgb, width, height);
    }

    /** Maps R, G and B each through its own 256-entry curve; a null curve leaves its channel. */
    public static int[] applyChannelCurves(int[] pixels, int[] red, int[] green, int[] blue, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            pixels[i] = Color.argb(Color.alpha(c), red != null ? red[r] : r, green != null ? green[g] : g, blue != null ? blue[b] : b);
        }
        return pixels;
    }

    /** Adds brightness (-255..255) to every channel. */
    public static void doBrightness(int[] pixels, int brightness, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + brightness), clamp(Color.green(c) + brightness), clamp(Color.blue(c) + brightness));
        }
    }

    /** Scales each channel's distance from mid-grey by contrast (1 leaves the picture). */
    public static void doContrast(int[] pixels, float contrast, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), clamp((Color.red(c) - 128) * contrast + 128),
                    clamp((Color.green(c) - 128) * contrast + 128), clamp((Color.blue(c) - 128) * contrast + 128));
        }
    }

    /** Moves each pixel away from (level above 1) or towards (below 1) its grey value. */
    public static void doSaturation(int[] pixels, float level, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            float grey = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            pixels[i] = Color.argb(Color.alpha(c), clamp(grey + (Color.red(c) - grey) * level),
                    clamp(grey + (Color.green(c) - grey) * level), clamp(grey + (Color.blue(c) - grey) * level));
        }
    }

    /**
     * Blends each pixel with color by intensity (0..1), then scales its saturation and brightness
     * by the given factors.
     */
    public static void doColorOverlay(int[] pixels, int color, float intensity, float saturation, float brightness, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            float r = Color.red(c) + (Color.red(color) - Color.red(c)) * intensity;
            float g = Color.green(c) + (Color.green(color) - Color.green(c)) * intensity;
            float b = Color.blue(c) + (Color.blue(color) - Color.blue(c)) * intensity;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            r = (grey + (r - grey) * saturation) * brightness;
            g = (grey + (g - grey) * saturation) * brightness;
            b = (grey + (b - grey) * saturation) * brightness;
            pixels[i] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
        }
    }
}
