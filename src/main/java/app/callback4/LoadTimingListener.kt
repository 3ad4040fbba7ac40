/*
 * Times each image load from submit to final image and reports the elapsed milliseconds to the
 * optional callback.
 */
package app.callback4

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener

class LoadTimingListener(
    private val reporter: ProgressCallback?
) : BaseControllerListener<Any>() {

    private var startTime = -1L
    private var endTime = -1L

    override fun onSubmit(id: String, callerContext: Any?) {
        startTime = System.currentTimeMillis()
    }

    override fun onFinalImageSet(
        id: String,
        imageInfo: Any?,
        anim: Animatable?
    ) {
        endTime = System.currentTimeMillis()
        // Without an earlier onSubmit, startTime is still -1, so the reported value is endTime
        // plus one.
        reporter?.onBytesRead(endTime - startTime)
    }
}
