/*
 * Drives a Lottie animation through an ImageReceiver and draws it onto an Android Canvas. A
 * Compose long state serves as a redraw counter. The host view's callback, seekTo, playRange and
 * stopAndAdvance all bump this counter, so whatever reads it through draw or getFrame is
 * invalidated. Call loadImage to configure and load the animation. setSize must run before the
 * receiver gets any image coords.
 */
package ui.compose.components

import android.content.Context
import android.graphics.Canvas
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import ir.melvono.baham.util.ImageReceiver
import media.ImageLocation

class LottieAnimator(context: Context) {
    private val host = InvalidateCallbackView(context) { advanceFrame() }
    private val imageReceiver = ImageReceiver(host)
    /**
     * The value is only a change signal, not the animation's frame index; each bump adds one.
     */
    private val frame = mutableLongStateOf(0L)
    var width = 0f
    var height = 0f
    /**
     * Only start, pause and stop set this, so it reflects the calls made here rather than the
     * receiver's own state.
     */
    var playing = false
        private set

    fun loadImage(
        cacheModel: String?,
        rawRes: Int?,
        size: String,
        startFrame: Int,
        loop: Boolean,
        colorFilter: ColorFilter? = null
    ) {
        // A zero or negative startFrame leaves the receiver's first frame as it was.
        if (startFrame > 0) {
            imageReceiver.setFirstFrame(startFrame)
        }
        imageReceiver.setLooping(loop)
        // With autoplay off, playback is left to start and playRange.
        imageReceiver.setAutoPlay(false)
        imageReceiver.setColorFilter(colorFilter?.asAndroidColorFilter())
        val imageLocation = ImageLocation()
        // A null cacheModel falls back to a path built from rawRes. If rawRes is also null, the
        // path ends in the text null.
        imageLocation.path = cacheModel ?: "row://$rawRes"
        imageReceiver.setImage(imageLocation, size, null, null, null, 0)
    }

    fun draw(canvas: Canvas) {
        // Reads the frame counter; the value itself is not used here
        getFrame()
        imageReceiver.draw(canvas)
    }

    fun getFrame(): Long {
        return frame.longValue
    }

    fun start() {
        // The guard stops repeated start calls from resuming the animation again.
        if (!playing) {
            playing = true
            imageReceiver.resumeAnimation()
        }
    }

    fun pause() {
        if (playing) {
            playing = false
            imageReceiver.pauseAnimation()
        }
    }

    fun stop() {
        // Unlike pause, this clears playing unconditionally and goes straight to the animation
        // rather than through pauseAnimation.
        playing = false
        imageReceiver.lottieAnimation?.stop()
    }

    fun dispose() {

    }

    fun setFrame(value: Long) {
        frame.longValue = value
    }

    fun seekTo(progress: Float) {
        imageReceiver.lottieAnimation?.setProgress(progress, true, false)
        setFrame(getFrame() + 1)
    }

    fun playRange(from: Int, to: Int) {
        imageReceiver.lottieAnimation?.let {
            it.setCurrentFrame(from, false)
            it.setEndFrame(to)
            it.setAutoRepeat(1)
            it.start()
        }
        setFrame(getFrame() + 1)
    }

    fun stopAndAdvance() {
        imageReceiver.lottieAnimation?.stop()
        setFrame(getFrame() + 1)
    }

    fun setSize(newWidth: Float, newHeight: Float) {
        // Identical sizes return early, so setImageCoords runs only when the width or height
        // actually changes.
        if (width == newWidth && height == newHeight) {
            return
        }
        width = newWidth
        height = newHeight
        imageReceiver.setImageCoords(0f, 0f, newWidth, newHeight)
    }

    private fun advanceFrame() {
        setFrame(getFrame() + 1)
    }
}
