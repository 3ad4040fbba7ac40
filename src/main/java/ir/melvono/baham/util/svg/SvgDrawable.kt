package ir.melvono.baham.util.svg

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.PathParser

/**
 * Fills the outline given as SVG path data in a [viewWidth] x [viewHeight] box, scaled to the
 * drawable's bounds, in [color] at [alpha] (0..1). Used as the placeholder while an image loads.
 */
class SvgDrawable(pathData: String, private val viewWidth: Int, private val viewHeight: Int, color: Int, alpha: Float) : Drawable() {
    private val path: Path = PathParser.createPathFromPathData(pathData)
    private val scaled = Path()
    private val matrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        this.color = color
        this.alpha = (alpha.coerceIn(0f, 1f) * 255).toInt()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty || viewWidth <= 0 || viewHeight <= 0) return
        matrix.setScale(b.width() / viewWidth.toFloat(), b.height() / viewHeight.toFloat())
        matrix.postTranslate(b.left.toFloat(), b.top.toFloat())
        path.transform(matrix, scaled)
        canvas.drawPath(scaled, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
