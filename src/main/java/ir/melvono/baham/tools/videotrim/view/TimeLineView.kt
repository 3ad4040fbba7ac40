package ir.melvono.baham.tools.videotrim.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import videotrim.TrimCallbacks

/**
 * The time line under the trim bar: frames taken at even steps through the video, side by side,
 * each as wide as the view is tall. Frames are read off the main thread; [TrimCallbacks] hears on
 * that thread when they are read (or could not be).
 */
class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var videoUri: Uri? = null
    private var callbacks: TrimCallbacks? = null
    private var frames: List<Bitmap> = emptyList()
    private var loadId = 0
    private val framePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val src = Rect()
    private val dst = Rect()

    fun setVideo(uri: Uri, callbacks: TrimCallbacks?) {
        videoUri = uri
        this.callbacks = callbacks
        frames = emptyList()
        invalidate()
        loadFrames()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) loadFrames()
    }

    private fun loadFrames() {
        val uri = videoUri ?: return
        val w = width
        val h = height
        if (w <= 0 || h <= 0) return
        val id = ++loadId
        val appContext = context.applicationContext
        val listener = callbacks
        Thread({
            val list = ArrayList<Bitmap>()
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(appContext, uri)
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                val count = Math.max(1, Math.ceil(w / h.toDouble()).toInt())
                val stepUs = durationMs * 1000L / count
                for (i in 0 until count) {
                    val frame = retriever.getFrameAtTime(i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
                    list.add(frame)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    retriever.release()
                } catch (ignored: Exception) {
                }
            }
            post {
                if (id == loadId) {
                    frames = list
                    invalidate()
                }
            }
            listener?.onThumbnailsLoaded()
        }, "TimeLineView").start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = height
        for ((i, frame) in frames.withIndex()) {
            // Each frame is cut to a centred square, then drawn in its slot.
            val side = Math.min(frame.width, frame.height)
            val left = (frame.width - side) / 2
            val top = (frame.height - side) / 2
            src.set(left, top, left + side, top + side)
            dst.set(i * size, 0, (i + 1) * size, size)
            canvas.drawBitmap(frame, src, dst, framePaint)
        }
    }
}
