/*
 * One image step: takes a bitmap and returns the processed bitmap.
 */
package app.imageeditor;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap input);
}
