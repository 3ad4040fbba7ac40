/*
 * A text view whose text can be painted with a moving gold gradient. While enableShine is on, each
 * draw shifts the gradient sideways and requests another draw, so the gradient animates every
 * frame.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import ir.melvono.baham.R

class ShiningTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var enableShine: Boolean = false
        set(value) {
            field = value
            // Dropping the shader returns the text to its plain colour, and the redraw loop stops
            // because onDraw no longer invalidates.
            if (!value) paint.shader = null
            invalidate()
        }

    private val colors = intArrayOf(Color.parseColor("#FFCA8C"), Color.parseColor("#BA772A"))
    private lateinit var shader: Shader
    private var speed: Float = 0.0f
    private var offset: Float = 0.0f
    private lateinit var shineContext: Context

    init {
        init(context, attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val styledAttrs = shineContext.obtainStyledAttributes(attrs, R.styleable.ShiningTextView, 0, 0)
        speed = styledAttrs.getFloat(R.styleable.ShiningTextView_stv_speed, 1f)
        styledAttrs.recycle()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        shineContext = context
        readAttributes(attrs)
        // The gradient runs down two text heights and mirrors, so 40px text gives an 80px band
        // that repeats every 160px.
        shader = LinearGradient(0f, 0f, 0f, paint.textSize * colors.size, colors, null, Shader.TileMode.MIRROR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (enableShine) {
            //set a matrix
            val matrix = Matrix()

            //rotate the gradient and move it by the current offset
            matrix.setRotate(90f)
            matrix.postTranslate(offset, 0f)
            // The shader set here is used from the next draw, which invalidate() below requests.
            // Offset grows by speed pixels each frame, with a default of 1.
            shader.setLocalMatrix(matrix)
            paint.shader = shader
            offset += speed
            invalidate()
        }

    }
}
