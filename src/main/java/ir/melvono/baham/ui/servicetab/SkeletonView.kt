/*
 * Draws a loading placeholder by handing a ShimmerPainter the view's bounds and redrawing it every
 * frame. Colors and corner radius come from resource defaults or XML attributes, and changing
 * either property replaces the painter with a new one built from the current values.
 */
package ir.melvono.baham.ui.servicetab

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.cards.ShimmerPainter
import androidx.core.content.ContextCompat
import ir.melvono.baham.R

class SkeletonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Set once the first draw has copied width and height; after that, only onMeasure updates the
     * stored size.
     */
    var init = false
    private var viewWidth = 0f
    private var viewHeight = 0f

    var skeletonShape: ShimmerPainter? = null

    var skeletonColors = intArrayOf(
        ContextCompat.getColor(context, R.color.loader_color),
        ContextCompat.getColor(context, R.color.loader_color_foreground),
    )
        set(value) {
            // Assigning a whole new array rebuilds the painter; writing into the existing array,
            // as init does, does not.
            field = value
            skeletonShape = ShimmerPainter(RectF(), cornerRadius, skeletonColors)
            invalidate()
        }

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            skeletonShape = ShimmerPainter(RectF(), cornerRadius, skeletonColors)
            invalidate()
        }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkeletonView)

            // Writes into the default color array in place, so the setter does not run; the
            // painter built at the end of init picks up these values.
            if (typedArray.hasValue(R.styleable.SkeletonView_colorFirstGradient)) {
                skeletonColors[0] =
                    typedArray.getColor(0, skeletonColors[0])
            }

            if (typedArray.hasValue(R.styleable.SkeletonView_colorSecondGradient)) {
                skeletonColors[1] =
                    typedArray.getColor(1, skeletonColors[1])
            }

            if (typedArray.hasValue(R.styleable.SkeletonView_skeletonCornerRadius))
                // Goes through the setter, which builds a painter early; init replaces it right
                // after the attributes are read.
                cornerRadius = typedArray.getDimension(2, cornerRadius)

            typedArray.recycle()
        }

        // initializing shimmer
        skeletonShape = ShimmerPainter(RectF(), cornerRadius, skeletonColors)
    }

    fun initSize() {
        if (!init) {
            init = true
            viewWidth = width.toFloat()
            viewHeight = height.toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            initSize()
            skeletonShape?.apply {
                rect.left = 0f
                rect.top = 0f
                rect.right = viewWidth
                rect.bottom = viewHeight
            }
            skeletonShape?.draw(canvas)
            // Requesting another draw after each frame keeps the shimmer animating for as long as
            // the view is drawn.
            postInvalidate()
        } catch (e: Exception) {
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
    }
}
