/*
 * Paints a path shaped by addRoundedTabPath over the drawable's bounds, then an arrow icon centred
 * inside it. The constructor's size is kept only as the paint's text size, which draw reads back
 * as the icon's side length, so the icon's size follows size rather than its intrinsic dimensions.
 */
package app.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import app.ui.viewext.addRoundedTabPath
import ir.melvono.baham.R
import androidx.core.content.ContextCompat

class BadgeDrawable(val context: Context, size: Float) : Drawable() {
    private var paint: Paint =
        Paint().apply {
            isAntiAlias = true
            textSize = size
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }

    private val path = Path()
    /**
     * Null when the resource cannot be loaded, and then draw paints only the path; these intrinsic
     * bounds are replaced on every draw.
     */
    private val icon =
        ContextCompat.getDrawable(context, R.drawable.ic_arrow_right)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    override fun draw(canvas: Canvas) {
        val b = bounds
        paint.color = 0
        canvas.drawPath(
            path.addRoundedTabPath(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), 0f, false),
            paint,
        )
        icon?.let { icon ->
            val size = paint.textSize.toInt()
            val height = paint.textSize.toInt()
            // Centres the square: for bounds 0 to 100 wide and size 24, left = (100 - 24) / 2 = 38
            // and right = 62; integer division drops the half pixel when the difference is odd.
            val left = bounds.left + (bounds.width() - size) / 2
            val top = bounds.top + (bounds.height() - height) / 2
            icon.setBounds(
                left,
                top,
                size + left,
                height + top,
            )
            icon.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
