/*
 * Draws a row of dots over a rounded tab in lineColor, centered on the supplied rect rather than
 * on the drawable's bounds, with fixed colors and float sizes. The dot at the index given to
 * setPosition is drawn in selectedColor and the rest in unselectedColor. setCount invalidates the
 * drawable, while setPosition only stores its values.
 */
package app.ui.indicator

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.ui.viewext.addRoundedTabPath
import app.ui.viewext.floatDpToPx

class RectDotIndicatorDrawable(
    var rect: RectF,
    private var selectedColor: Int,
    private var unselectedColor: Int,
    private var lineColor: Int,
) : Drawable() {

    private val paint =  Paint().apply {
        isAntiAlias = true
    }
    private val path = Path()
    private var currentIndex = 0
    private var offset = 0f
    private var count = 0
    private var dotSpacing = 8f.floatDpToPx().toFloat()
    private var dotRadius = 3f.floatDpToPx().toFloat()
    private var bottomMargin = 10f.floatDpToPx().toFloat()

    // Only records the position; the next draw picks it up.
    fun setPosition(index: Int, offset: Float) {
        this.currentIndex = index
        this.offset = offset
    }

    fun setCount(totalCount: Int) {
        count = totalCount
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val totalWidth = count * dotRadius + (count - 1) * dotSpacing
        val startX = rect.centerX() - totalWidth / 2f
        // The row sits bottomMargin above rect.bottom, raised a further radius/2.5.
        val centerY = rect.bottom - bottomMargin - dotRadius / 2.5f
        path.reset()
        paint.color = lineColor
       // The tab reaches one spacing beyond the dots on every side, with a corner radius three
       // times the dot radius.
       path.addRoundedTabPath(
                startX - dotSpacing,
                centerY - dotSpacing,
                startX + totalWidth + dotSpacing,
                centerY + dotSpacing, dotRadius * 3f, false)
        canvas.drawPath(path, paint)
        for (i in 0 until count) {
            paint.color = if (i == currentIndex) {
                selectedColor
            } else unselectedColor
            // With radius 3 and spacing 8, dot 2 lands at startX + 16 + 6 + 1.5 = startX + 23.5.
            canvas.drawCircle(startX + i * dotSpacing + i * dotRadius + (dotRadius / 2f),
                centerY,
                dotRadius,
                paint)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
