/*
 * Draws a centered row of dots near the bottom of the drawable's bounds, over a rounded tab filled
 * with lineColor. The dot at currentIndex is drawn in selectedColor and the others in
 * unselectedColor. Spacing, radius and margin start as dp values converted to pixels. setCount
 * redraws at once, while an index change waits for the next draw.
 */
package app.ui.indicator

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.ui.viewext.addRoundedTabPath
import app.ui.viewext.floatDpToPx

class PageIndicatorDrawable(
    var selectedColor: Int,
    var unselectedColor: Int,
    var lineColor: Int,
) : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
    }
    private val path = Path()

    private var currentIndex = 0
    private var count = 0
    var dotSpacing = 8f.floatDpToPx().toInt()
    var dotRadius = 3f.floatDpToPx().toFloat()
    var bottomMargin = 10f.floatDpToPx().toInt()

    // Only records the index; the next draw picks it up.
    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun setCount(totalCount: Int) {
        count = totalCount
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds

        // Each dot takes one radius of width, plus spacing between neighbours; for 3 dots with
        // radius 3 and spacing 8 this is 3*3 + 2*8 = 25.
        val totalWidth = count * dotRadius + (count - 1) * dotSpacing
        val startX = bounds.width() / 2f - totalWidth / 2f
        val centerY = bounds.bottom - bottomMargin - dotRadius / 2.5f

        path.reset()
        path.addRoundedTabPath(
            startX - dotSpacing,
            centerY - dotSpacing,
            startX + totalWidth + dotSpacing,
            centerY + dotSpacing, dotRadius * 3f, false)
        paint.color = lineColor
        canvas.drawPath(path, paint)
        for (i in 0 until count) {
            paint.color = if (i == currentIndex) {
                selectedColor
            } else unselectedColor
            // Dot i sits at startX + i*(spacing + radius) + radius/2.
            canvas.drawCircle(startX + i * dotSpacing + i * dotRadius + (dotRadius / 2f),
                centerY,
                dotRadius,
                paint)
        }
    }

    /**
     * Alpha and color filter are ignored; only the three color fields set the paint.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }


}
