/*
 * Paints a looping shimmer over a rounded rectangle and moves it one step on each draw call. When
 * colors[0] is non-zero, the shape is first filled with that color. colors[1] is the highlight
 * band that a gradient sweeps across. The caller must keep redrawing for the animation to run, and
 * colors needs at least two entries.
 */
package app.cards

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import app.ui.viewext.addRoundedTabPath
import kotlin.math.sin

class ShimmerPainter(
    val rect: RectF,
    private var radius: Float,
    private var colors: IntArray
) {
    private var progress = 0f
    private val path = Path()
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun draw(canvas: Canvas) {
        // A zero first color skips the fill and stretches the cycle to 15. The band is drawn only
        // while progress − 0.2 < 2, so this leaves long pauses between sweeps.
        val isFirstMode = colors[0] == 0

        if (!isFirstMode) {
            paint.color = colors[0]
            paint.shader = null

            canvas.drawPath(
                path.addRoundedTabPath(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    radius,
                    false
                ), paint
            )
        }

        // sin(90°) is 1, so the gradient runs diagonally from (0,0) to the rectangle's full width
        // and height.
        val angleRad = Math.toRadians(90.0)
        val xDistance = sin(angleRad).toFloat() * (rect.right - rect.left)
        val yDistance = sin(angleRad).toFloat() * (rect.bottom - rect.top)

        // At 0.025 per frame, a sweep from 0 to 2 takes 80 draws.
        progress += 0.025f

        if (progress > (if (isFirstMode) 15f else 2f)) {
            progress = 0f
        }

        if ((progress - 0.2f) < 2) {
            val colorFooter = intArrayOf(0, colors[1], 0)
            val positionFooter = floatArrayOf(
                progress - 0.2f,
                progress,
                0.2f + progress
            )

            paint.shader = LinearGradient(
                0f, 0f, xDistance, yDistance,
                colorFooter, positionFooter,
                Shader.TileMode.CLAMP
            )

            canvas.drawPath(
                path.addRoundedTabPath(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    radius,
                    false
                ), paint
            )
        }
    }
}
