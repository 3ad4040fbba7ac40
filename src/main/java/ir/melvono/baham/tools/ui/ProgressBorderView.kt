/*
 * Draws a rounded-rectangle border and, over it, a stroke that traces the fraction progress/max of
 * that border's perimeter. onSizeChanged builds the border path, inset by half the stroke width,
 * and loads it into a PathMeasure. onDraw then cuts a segment of the measured length starting at
 * the path's start. The progress and max setters invalidate, and the stroke width and corner
 * radius setters also request layout, but the border path itself is rebuilt only in onSizeChanged.
 */
package ir.melvono.baham.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import ir.melvono.baham.R

class ProgressBorderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    private val borderPath = Path()
    private val progressPath = Path()
    private val pathMeasure = PathMeasure()
    private val bounds = RectF()

    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    var max: Int = 100
        set(value) {
            // Values of zero or below become 1, so the division in onDraw never divides by zero.
            field = if (value > 0) value else 1
            invalidate()
        }

    private var strokeWidth = dpToPx(3f)
        set(px) {
            field = px
            trackPaint.strokeWidth = px
            progressPaint.strokeWidth = px
            requestLayout()
            invalidate()
        }
    private var cornerRadius = dpToPx(12f)
        set(px) {
            field = px
            requestLayout(); invalidate()
        }
    private var progressColor: Int = Color.parseColor("#FF3B8D")
        set(color) {
            field = color; progressPaint.color = color; invalidate()
        }
    private var trackColor: Int = Color.TRANSPARENT
        set(color) {
            field = color; trackPaint.color = color; invalidate()
        }

    private fun dpToPx(f: Float) = f * resources.displayMetrics.density

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.ProgressBorderView)
            progress = a.getInt(R.styleable.ProgressBorderView_pb_progress, progress)
            max = a.getInt(R.styleable.ProgressBorderView_pb_max, max)
            strokeWidth = a.getDimension(R.styleable.ProgressBorderView_pb_strokeWidth, strokeWidth)
            cornerRadius =
                a.getDimension(R.styleable.ProgressBorderView_pb_cornerRadius, cornerRadius)
            progressColor = a.getColor(R.styleable.ProgressBorderView_pb_progressColor, progressColor)
            trackColor = a.getColor(R.styleable.ProgressBorderView_pb_trackColor, trackColor)
            a.recycle()
        }
        // Property initializers skip the custom setters, so without attributes the paints would
        // keep their default width and color; these lines copy the fields onto the paints.
        trackPaint.strokeWidth = strokeWidth
        trackPaint.color = trackColor
        progressPaint.strokeWidth = strokeWidth
        progressPaint.color = progressColor
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke is centred on its path, so insetting by half its width keeps the whole stroke
        // inside the view; for example, 3dp at density 2 is 6px, giving an inset of 3px.
        val pad = strokeWidth / 2f
        bounds.set(pad, pad, w - pad, h - pad)
        borderPath.apply {
            reset(); addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        pathMeasure.setPath(borderPath, false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track is skipped for color 0, the transparent default.
        if (trackColor != 0) canvas.drawPath(borderPath, trackPaint)
        val total = pathMeasure.length
        // The length is 0 until the first onSizeChanged, so before sizing only the track can be
        // drawn.
        if (total <= 0f) return
        // Example: progress 150 with max 100 clamps to 1.0, a full border; progress 25 covers a
        // quarter of the perimeter, running clockwise from where addRoundRect starts the path.
        val frac = progress.coerceIn(0, max).toFloat() / max
        if (frac <= 0f) return
        progressPath.reset()
        pathMeasure.getSegment(0f, total * frac, progressPath, true)
        canvas.drawPath(progressPath, progressPaint)
    }

}
