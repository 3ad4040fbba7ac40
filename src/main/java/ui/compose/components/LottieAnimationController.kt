package ui.compose.components

import android.content.Context
import android.graphics.Canvas
import androidx.compose.runtime.mutableLongStateOf
import ir.melvono.baham.util.ImageReceiver
import ir.melvono.baham.util.lottie.BahamAnimationView
import media.ImageLocation

class LottieAnimationController(context: Context) {
    /**
     * The view's invalidations only bump the counter; draw reads that state so Compose redraws.
     */
    private val invalidator = InvalidateCallbackView(context) {
        redrawCount++
    }
    private val imageReceiver = ImageReceiver(invalidator)
    private val frameCounter = mutableLongStateOf(0L)
    private var playing = false
    private var onReady: (() -> Unit)? = null
    private var width: Float = 0f
    private var height: Float = 0f

    var redrawCount: Long
        get() = frameCounter.longValue
        set(value) {
            frameCounter.longValue = value
        }

    fun load(
        url: String?,
        rowId: Int?,
        filter: String,
        animate: Boolean,
        showFrame: Boolean,
        firstFrame: Int,
        loop: Boolean,
        maxSize: Int = 0,
        onReady: () -> Unit
    ) {
        this.onReady = onReady
        // Zero or a negative value leaves the receiver's first frame as it is.
        if (firstFrame > 0) imageReceiver.setFirstFrame(firstFrame)
        imageReceiver.setLooping(loop)

        // The checks run in priority order. showFrame forces autoplay even when animate is false.
        // Playback mode 2 is set only when animations are globally disabled and animate is true.
        if (showFrame) {
            imageReceiver.setAutoPlay(true)
        } else if (!animate) {
            imageReceiver.setAutoPlay(false)
        } else {
            if (!BahamAnimationView.isAnimationEnabled()) imageReceiver.setPlaybackMode(2)
            imageReceiver.setAutoPlay(true)
        }

        // onReady fires only when a callback reports started and not stopped. Every callback still
        // bumps the counter to trigger a redraw.
        imageReceiver.setDelegate { _, started, stopped, _ ->
            if (started && !stopped) {
                this.onReady?.invoke()
            }
            redrawCount++
        }

        val path = url ?: "row://$rowId"
        val source = ImageLocation().apply { uri = path }
        imageReceiver.setImage(
            source, filter, null, null, null,
            maxSize
        )
    }

    fun draw(canvas: Canvas) {
        redrawCount // read so that changes to the counter invalidate the drawing
        imageReceiver.draw(canvas)
    }

    fun play() {
        // The playing flag keeps repeated play or pause calls from restarting or stopping the
        // receiver twice.
        if (!playing) {
            playing = true
            imageReceiver.startPlayback()
        }
    }

    fun pause() {
        if (playing) {
            playing = false
            imageReceiver.stopPlayback()
        }
    }

    /**
     * This acts on the drawable directly and does not touch the playing flag, so a later play()
     * after pause() still behaves as expected.
     */
    fun stopDrawable() {
        imageReceiver.lottieDrawable?.stop()
    }

    fun startDrawable() {
        imageReceiver.lottieDrawable?.start()
    }

    fun setSize(width: Float, height: Float) {
        // Coordinates are pushed only on an actual change, so calling this on every layout pass
        // costs nothing.
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            imageReceiver.setImageCoords(0f, 0f, width, height)
        }
    }
}
