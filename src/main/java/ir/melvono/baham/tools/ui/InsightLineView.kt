/*
 * Draws one stroked line along the bottom of the view with a triangular peak at its horizontal
 * centre, rebuilding the path from the current size on every draw.
 */
package ir.melvono.baham.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.ui.viewext.getColorCompat
import app.ui.viewext.intDpToPx
import ir.melvono.baham.R

class InsightLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    val mPaint = Paint()
    val mPath = Path()
    /**
     * Used only as an inset: the baseline sits this far above the bottom and the apex this far
     * below the top, while the paint's own stroke is 1dp.
     */
    val strokeWidth = 2.intDpToPx()
    val pikWidth = 25.intDpToPx()
    var mWidth = 0f
    var mHeight = 0f
    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 1.intDpToPx().toFloat()
        mPaint.color = context.getColorCompat(R.color.springwood)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width and height are read on every draw, so a resized view draws at its new size.
        mWidth = getWidth().toFloat()
        mHeight = getHeight().toFloat()

        mPath.reset()
        val height = mHeight - strokeWidth
        mPath.moveTo(0f, height)
        // Example: on a 300px-wide view with pikWidth 50, the line rises at x=125, peaks at x=150
        // and comes back down at x=175.
        mPath.lineTo((mWidth / 2) - (pikWidth / 2), height)

        mPath.lineTo(mWidth / 2, strokeWidth.toFloat())

        mPath.lineTo((mWidth / 2) + (pikWidth / 2), height)
        mPath.lineTo(mWidth, height)

        canvas.drawPath(mPath, mPaint)
    }
}
