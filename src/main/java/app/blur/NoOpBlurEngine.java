/*
 * A BlurEngine that never blurs: prepare always returns false, so callers skip blur, and blur and
 * release change nothing.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

public class NoOpBlurEngine implements BlurEngine {
    @Override
    public boolean prepare(Context context, Bitmap bitmap, float radius) {
        return false;
    }

    @Override
    public void blur(Bitmap input, Bitmap output) {
    }

    @Override
    public void release() {
    }
}
