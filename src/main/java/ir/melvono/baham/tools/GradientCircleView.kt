/*
 * Draws a white circle that fades to transparent, centred in the view and sized to the shorter
 * side, with the radial gradient cached between draws.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import ir.melvono.baham.R

import app.ui.viewext.getColorCompat

class GradientCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr){

    private val paint: Paint
    private val color: Int
    /**
     * Cached shader, rebuilt only on the first draw or when the radius changes.
     */
    private var gradient: RadialGradient? = null
    private var radius = 0F

    init {
        paint = Paint()
        paint.isAntiAlias = true
        color = context.getColorCompat(R.color.white)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2F
        val centerX = width / 2F
        val radius = Math.min(width, height) / 2F
        if(gradient == null || this.radius != radius){
            this.radius = radius
            // The gradient ends 20 pixels inside the circle and CLAMP holds the transparent end
            // colour beyond that, so the outer 20-pixel ring is fully clear. For example, a 200 by
            // 100 view gives radius 50, which fades over 30 pixels.
            gradient = RadialGradient(centerX, centerY, radius - 20, color, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        }
        paint.shader = gradient
        canvas.drawCircle(centerX, centerY, radius, paint)
    }

}
