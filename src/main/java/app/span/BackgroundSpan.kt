package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.LineBackgroundSpan
import android.util.Log
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

class BackgroundSpan(
    color: Int,
    private val padding: Float,
    private val radius: Float,
    private val gravity: Int
): LineBackgroundSpan {

    private val fillPaint = Paint().apply {
        this.color = color
    }
    private val strokePaint = Paint().apply {
        this.color = color
    }
    private val path = Path()

    private val rect = RectF()

    /**
     * Edges and padded width of the last box drawn, which the next line reads; -1 until a line has
     * been drawn.
     */
    private var lastWidth = -1f
    private var lastLeft = -1f
    private var lastRight = -1f
    private var lastBottom = -1f
    private var lastTop = -1f

    /**
     * Lays the text out at unlimited width, so only explicit line breaks split it, and returns the
     * widest line truncated to whole pixels.
     */
    private fun measureWidth(text: CharSequence, textPaint: Paint): Int {
        val length = text.length
        val tp = TextPaint(textPaint)
        val builder = StaticLayout.Builder.obtain(text, 0, length, tp, Int.MAX_VALUE)
        builder.setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 1f).setIncludePad(false)

        val staticLayout = builder.build()

        val lineCount = staticLayout.lineCount
        var result = 0
        for (i in 0 until lineCount) {
            result = result.coerceAtLeast(
                staticLayout.getLineWidth(i).toInt()
            )
        }
        return result
    }

    override fun drawBackground(
        canvas: Canvas,
        p: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNum: Int
    ) {

        val textWidth = measureWidth(text.subSequence(start, end), p)

        var l = 0f
        var r = 0f

        // With left 0, right 1000, text 200 and padding 10, w is 220. Start gives a box from -10
        // to 210, center from 390 to 610, end from 790 to 1010. Any other gravity leaves l and r
        // at 0, so the box spans the whole line.
        val w = textWidth + padding*2

        when(gravity) {
            // start
            0 -> {
                r = (right - left - w + padding)
                l = -padding
            }

            // center
            1 -> {
                r = (right - w)/2
                l = (right - w)/2
            }

            // end
            2 -> {
                r = -padding
                l = (right - w + padding)
            }
        }

        Log.i("bgColorSpanGravity", "gravity:  $gravity")

        rect.set(left + l , top.toFloat(), right - r, bottom.toFloat())

        if (lineNum == 0) {
            canvas.drawRoundRect(
                rect,
                radius,
                radius,
                fillPaint
            )
        } else {
            // Cleared each time so segments from earlier lines are not drawn again.
            path.reset()

            val wDiff = w - lastWidth
            val inset = -sign(wDiff) * min(radius * 2f, abs(wDiff / 2f)) / 2f

            // The outline starts on the previous box's left side and reaches this box's top. It
            // then goes down the left edge, around the bottom corners and up the right edge.
            path.moveTo(lastLeft, lastBottom - radius)
            path.cubicTo(
                lastLeft, lastBottom - radius,
                lastLeft, rect.top,
                lastLeft + inset, rect.top
            )
            path.lineTo(rect.left - inset, rect.top)
            path.cubicTo(
                rect.left - inset, rect.top,
                rect.left, rect.top,
                rect.left, rect.top + radius
            )
            path.lineTo(rect.left, rect.bottom - radius)
            path.cubicTo(
                rect.left, rect.bottom - radius,
                rect.left, rect.bottom,
                rect.left + radius, rect.bottom
            )
            path.lineTo(rect.right - radius, rect.bottom)
            path.cubicTo(
                rect.right - radius, rect.bottom,
                rect.right, rect.bottom,
                rect.right, rect.bottom - radius
            )
            path.lineTo(rect.right, rect.top + radius)
            path.cubicTo(
                rect.right, rect.top + radius,
                rect.right, rect.top,
                rect.right + inset, rect.top
            )
            path.lineTo(lastRight - inset, rect.top)
            path.cubicTo(
                lastRight - inset, rect.top,
                lastRight, rect.top,
                lastRight, lastBottom - radius
            )
            // Finishes along the previous box's bottom edge and rounded corners.
            path.cubicTo(
                lastRight, lastBottom - radius,
                lastRight, lastBottom,
                lastRight - radius, lastBottom
            )
            path.lineTo(lastLeft + radius, lastBottom)
            path.cubicTo(
                lastLeft + radius, lastBottom,
                lastLeft, lastBottom,
                lastLeft, rect.top - radius,
            )

            // strokePaint keeps Paint's default fill style, so the enclosed outline is filled.
            canvas.drawPath(path, strokePaint)
        }

        lastWidth = w
        lastLeft = rect.left
        lastRight = rect.right
        lastBottom = rect.bottom
        lastTop = rect.top
    }
}
