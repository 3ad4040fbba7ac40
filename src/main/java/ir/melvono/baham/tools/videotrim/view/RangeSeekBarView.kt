package ir.melvono.baham.tools.videotrim.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import videotrim.RangeSeekListener

/**
 * The trim bar over a video's time line: a left and a right thumb, each at a value from 0 to 100
 * (part of the video's length). Dragging a thumb moves it, keeping at least the minimum width
 * between the two, and tells the listeners. The parts outside the two thumbs are dimmed.
 */
class RangeSeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    enum class ThumbType(val index: Int) {
        LEFT(0),
        RIGHT(1)
    }

    private val values = floatArrayOf(0f, 100f)
    private val listeners = ArrayList<RangeSeekListener>()
    private val thumbWidth = 12 * resources.displayMetrics.density
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val shadowPaint = Paint().apply { color = 0xB0000000.toInt() }

    /** The least distance between the thumbs, in value units (0..100). */
    private var minGap = 0f
    private var activeThumb = -1
    private var created = false

    fun addListener(listener: RangeSeekListener) {
        listeners.add(listener)
    }

    /** Puts a thumb at [value] (0..100) without telling the listeners. */
    fun setThumbValue(index: Int, value: Float) {
        values[index] = value.coerceIn(0f, 100f)
        invalidate()
    }

    fun refreshThumbs() {
        invalidate()
    }

    /** The least distance between the thumbs as a part (0..1) of the bar. */
    fun setMinWidth(width: Float) {
        minGap = (width * 100f).coerceIn(0f, 100f)
    }

    private fun trackWidth(): Float = (width - 2 * thumbWidth).coerceAtLeast(1f)

    private fun xOf(value: Float): Float = thumbWidth + value / 100f * trackWidth()

    private fun valueAt(x: Float): Float = ((x - thumbWidth) / trackWidth() * 100f).coerceIn(0f, 100f)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!created && w > 0) {
            created = true
            for (listener in ArrayList(listeners)) {
                listener.onCreate(this, ThumbType.LEFT.index, values[0])
                listener.onCreate(this, ThumbType.RIGHT.index, values[1])
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = xOf(values[0])
        val right = xOf(values[1])
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, left - thumbWidth, h, shadowPaint)
        canvas.drawRect(right + thumbWidth, 0f, width.toFloat(), h, shadowPaint)
        canvas.drawRect(left - thumbWidth, 0f, left, h, thumbPaint)
        canvas.drawRect(right, 0f, right + thumbWidth, h, thumbPaint)
        canvas.drawLine(left, 0f, right, 0f, edgePaint)
        canvas.drawLine(left, h, right, h, edgePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val toLeft = Math.abs(x - (xOf(values[0]) - thumbWidth / 2))
                val toRight = Math.abs(x - (xOf(values[1]) + thumbWidth / 2))
                activeThumb = if (toLeft <= toRight) ThumbType.LEFT.index else ThumbType.RIGHT.index
                parent?.requestDisallowInterceptTouchEvent(true)
                for (listener in ArrayList(listeners)) listener.onSeekStart(this, activeThumb, values[activeThumb])
            }
            MotionEvent.ACTION_MOVE -> {
                if (activeThumb < 0) return false
                var value = valueAt(event.x)
                value = if (activeThumb == ThumbType.LEFT.index) {
                    value.coerceAtMost(values[1] - minGap).coerceAtLeast(0f)
                } else {
                    value.coerceAtLeast(values[0] + minGap).coerceAtMost(100f)
                }
                if (value != values[activeThumb]) {
                    values[activeThumb] = value
                    invalidate()
                    for (listener in ArrayList(listeners)) listener.onSeek(this, activeThumb, value)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (activeThumb < 0) return false
                val thumb = activeThumb
                activeThumb = -1
                for (listener in ArrayList(listeners)) listener.onSeekStop(this, thumb, values[thumb])
            }
        }
        return true
    }
}
