/*
 * Blur back end: prepare with a bitmap and radius, blur, then release.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

public interface BlurEngine {
    void blur(Bitmap bitmap, Bitmap bitmap2);

    boolean prepare(Context context, Bitmap bitmap, float radius);

    void release();
}
