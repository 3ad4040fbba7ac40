/*
 * Draws a vertical scroll indicator: a rounded track along the end edge and a thumb whose length
 * and position follow a bound NestedScrollView. The init block reads the attributes once, fixing
 * colors, width, padding and the minimum thumb length. bindScrollView then passes content height,
 * viewport height and scroll offset into updateThumb on every scroll, and once more after layout.
 * updateThumb stores thumbLength and thumbOffset and invalidates. onDraw only reads those two
 * fields, so no thumb appears until the first update has run.
 */
package ir.melvono.baham.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import kotlin.math.max

/**
 * ‌**ویژگی‌های اصلی:**
 * * ‌1. ‌**اتصال خودکار:** اسکرول‌ویوها رو فقط با یک تابع ساده متصل کنه
 * 2. ‌**تنظیمات کامل:** تمام ویژگی‌های ظاهری قابل تنظیم در XML
 */

class CustomIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * ‌ **حاشیه عمودی (تعداد پیکسل‌ از بالا و پایین)** ‌این ویژگی تعداد پیکسل‌های فاصله از بالا و پایین نوار اسکرول را مشخص می‌کند.
     */
    private var verticalPadding = 0f
    /**
     * ‌**فاصله از لبه سمت راست ویو (تعداد پیکسل)** برای تنظیم فاصله نوار اسکرول
     */
    private var endMargin = 0f

    /**
     * Thickness of both track and thumb, 2dp by default.
     */
    private var indicatorWidth = 0f
    /**
     * Lower bound on thumb length, 20dp by default, so very long content still gives a visible
     * thumb.
     */
    private var minThumbLength = 0f
    private var cornerRadius = 0f

    /**
     * Zero means no thumb is drawn; updateThumb sets it when the content fits or the view has no
     * room.
     */
    private var thumbLength = 0f
    /**
     * Top y of the thumb in view coordinates, with verticalPadding already added.
     */
    private var thumbOffset = 0f

    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomIndicatorView, 0, 0)
        try {
            thumbPaint.color = ta.getColor(R.styleable.CustomIndicatorView_thumbColor, ContextCompat.getColor(context,R.color.scrollIndicatorDefault))
            val padding = ta.getDimension(R.styleable.CustomIndicatorView_indicatorPadding, 0f)
            // verticalPadding and endMargin each fall back to the shared indicatorPadding value
            // when their own attribute is absent.
            verticalPadding = ta.getDimension(R.styleable.CustomIndicatorView_indicatorVerticalPadding, padding)
            endMargin = ta.getDimension(R.styleable.CustomIndicatorView_indicatorEndMargin, padding)
            trackPaint.color = ta.getColor(R.styleable.CustomIndicatorView_trackColor, ContextCompat.getColor(context,R.color.scrollIndicatorBG))
            indicatorWidth = ta.getDimension(R.styleable.CustomIndicatorView_indicatorWidth, dpToPx(2f))
            minThumbLength = ta.getDimension(R.styleable.CustomIndicatorView_minThumbLength, dpToPx(20f))
            cornerRadius = ta.getDimension(R.styleable.CustomIndicatorView_indicatorCornerRadius, 0f)
        } finally {
            // In finally, so the TypedArray is recycled even if a read throws.
            ta.recycle()
        }
    }

    fun bindScrollView(scrollView: NestedScrollView?) {
        if (scrollView == null) {
            this.visibility = GONE
        } else {
            this.visibility = VISIBLE
            // The first child's height serves as the content height, since the scroll view scrolls
            // a single child.
            scrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                updateThumb(
                    v.getChildAt(0).height,
                    v.height,
                    scrollY
                )
            }
            // Posted so the first thumb is computed after layout; before layout this view's height
            // is 0 and updateThumb would hide the thumb.
            this@CustomIndicatorView.post {
                if (scrollView.childCount > 0) {
                    updateThumb(
                        scrollView.getChildAt(0).height,
                        scrollView.height,
                        scrollView.scrollY
                    )
                }
            }
        }
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    private fun updateThumb(contentHeight: Int, viewHeight: Int, scrollY: Int) {
        val availableHeight = (height - (verticalPadding * 2))
        if (availableHeight <= 0 || contentHeight <= viewHeight) {
            thumbLength = 0f
        } else {
            // Example: view height 200 with verticalPadding 10 gives availableHeight 180; content
            // 1000 in a 250 viewport gives a thumb of 0.25 × 180 = 45, if that is above
            // minThumbLength.
            thumbLength = max((viewHeight / contentHeight.toFloat()) * availableHeight, minThumbLength)
            val maxScrollY = (contentHeight - viewHeight).toFloat()
            // Continuing the example: maxScrollY is 750, so scrollY 375 gives 0.5 × (180 − 45) =
            // 67.5, and thumbOffset becomes 77.5 once padding is added.
            val max = if (maxScrollY > 0) scrollY / maxScrollY * (availableHeight - thumbLength) else 0f
            thumbOffset = max + verticalPadding
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bar's right edge sits endMargin in from the view's right edge, whatever the layout
        // direction.
        val left = (width - endMargin) - indicatorWidth
        val right = width.toFloat() - endMargin
        val top = verticalPadding
        val bottom = height - verticalPadding

        // The track spans the full padded height even when the thumb is hidden.
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, trackPaint)
        if (thumbLength > 0) {
            canvas.drawRoundRect(left, thumbOffset, right, thumbOffset + thumbLength, cornerRadius, cornerRadius, thumbPaint)
        }
    }
}
