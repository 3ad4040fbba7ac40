/*
 * Draws one circle per adapter item of the attached ViewPager2, in a horizontal row centred in the
 * view. The pager is kept by attachToPager, and the count is read from its adapter at every
 * measure and draw. Until a pager with an adapter is attached, nothing is drawn and the width is
 * only the padding. Selecting a page only redraws, while adapter changes also re-measure, because
 * the width depends on the count.
 */
package ir.melvono.baham.util.wiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * One dot per page of the attached pager; the selected page's dot is drawn opaque, the others faded.
 */
class DotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The diameter is 8dp in pixels, and the gap between dots is the same size; at density 2 both
     * are 16px.
     */
    private val dotSize = 8f * resources.displayMetrics.density
    private val spacing = dotSize
    private var pager: ViewPager2? = null

    fun attachToPager(pager: ViewPager2) {
        this.pager = pager
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        // Only the adapter present at this call gets the observer; insertions and removals go
        // through onChanged, so the view is measured again.
        pager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                requestLayout()
                invalidate()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        })
        requestLayout()
        invalidate()
    }

    private val count: Int get() = pager?.adapter?.itemCount ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With 3 pages of 16px dots the width is 3*16 + 2*16 = 80 plus padding; with 0 pages the
        // gap count is held at 0, not -1.
        val width = (count * dotSize + (count - 1).coerceAtLeast(0) * spacing).toInt() + paddingLeft + paddingRight
        val height = dotSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = count
        if (total == 0) return
        val selected = pager?.currentItem ?: 0
        val radius = dotSize / 2
        val contentWidth = total * dotSize + (total - 1) * spacing
        // This is the first centre, half a dot in from a row centred in the view: width 100 and
        // content 80 give 10 + 8 = 18, then 50 and 82.
        val startX = (width - contentWidth) / 2 + radius
        val cy = height / 2f
        for (i in 0 until total) {
            paint.color = if (i == selected) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(startX + i * (dotSize + spacing), cy, radius, paint)
        }
    }
}
