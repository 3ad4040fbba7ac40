/*
 * Passes a referenced bitmap to a sink, and returns false when either argument is null.
 */
package app.bitmap

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference

object BitmapPostprocessor {
    @JvmStatic
    fun applyBitmap(sink: BitmapSink?, reference: CloseableReference<*>?) : Boolean {
        if (sink != null && reference != null) {

            val bitmap = reference.get() as Bitmap

            if (sink.isReady()) {
                // Alpha is set only while the sink reports ready, but the bitmap is delivered
                // either way.
                bitmap.setHasAlpha(true)
            }

            sink.onBitmapReady(bitmap)

            return true
        }

        return false
    }

}
