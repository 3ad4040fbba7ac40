/*
 * Two-method callback: a boolean readiness query and a handler taking a Bitmap.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapSink {
    boolean isReady();
    void onBitmapReady(Bitmap bitmap);
}
