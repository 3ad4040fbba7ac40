/*
 * Image filters that work on a pixel copy. Each method copies the bitmap's pixels into an int
 * array of width*height, has NativeImageProcessor change them, then writes them back into the same
 * bitmap and returns it. The array costs four bytes per pixel, so a 1000x800 bitmap needs 800,000
 * ints, about 3.2 MB. setPixels needs a mutable bitmap, and only applyCurves catches the
 * IllegalStateException an immutable one raises.
 */
package app.imageeditor;

import android.graphics.Bitmap;

import ir.melvono.baham.ui.imageeditor.fliter.imageprocessors.NativeImageProcessor;

public abstract class NativeFilters {
    /**
     * The overall curve is applied before the per-channel curves; a null curve skips its pass, and
     * with all four null the pixels are written back unchanged.
     */
    public static Bitmap applyCurves(int[] rgbCurve, int[] redCurve, int[] greenCurve, int[] blueCurve, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // allocate pixel buffer
        int[] pix = new int[width * height];
        // get pixel array from source
        source.getPixels(pix, 0, width, 0, 0, width, height);

        if (rgbCurve != null) {
            // apply RGB curve to image pixels
            pix = NativeImageProcessor.applyRGBCurve(pix, rgbCurve, width, height);
        }

        if (redCurve != null || greenCurve != null || blueCurve != null) {
            // One call handles all three channels; any null channel curve is passed through as
            // null.
            pix = NativeImageProcessor.applyChannelCurves(pix, redCurve, greenCurve, blueCurve, width, height);
        }

        // On an immutable bitmap the exception is swallowed and the source is returned without
        // changes.
        try {
            // try to put modified pixels to source bitmap
            source.setPixels(pix, 0, width, 0, 0, width, height);
        } catch (IllegalStateException e) {
            // it shouldn't never get here
        }

        // return final image
        return source;
    }

    public static Bitmap applyBrightness(int brightness, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();

        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // Only pixels is written back, so this call must change the array in place for brightness
        // to take effect.
        NativeImageProcessor.doBrightness(pixels, brightness, width, height);
        src.setPixels(pixels, 0, width, 0, 0, width, height);

        return src;
    }

    public static Bitmap applyColorOverlay(int color, float intensity, float saturation, float brightness, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();

        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        NativeImageProcessor.doColorOverlay(pixels, color, intensity, saturation, brightness, width, height);
        src.setPixels(pixels, 0, width, 0, 0, width, height);

        return src;
    }

    public static Bitmap applyContrast(float contrast, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();

        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        NativeImageProcessor.doContrast(pixels, contrast, width, height);
        src.setPixels(pixels, 0, width, 0, 0, width, height);

        return src;
    }

    /**
     * Unlike the other filters, this one takes the bitmap first and the level second.
     */
    public static Bitmap applySaturation(Bitmap src, float level) {
        int width = src.getWidth();
        int height = src.getHeight();

        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        NativeImageProcessor.doSaturation(pixels, level, width, height);
        src.setPixels(pixels, 0, width, 0, 0, width, height);

        return src;
    }
}
