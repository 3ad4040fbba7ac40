package ir.melvono.baham.tools.layoutmanager

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.geometry.FloatPair
import kotlin.math.max

/**
 * Lays items out on a grid of [spans] square columns, top to bottom. Each item takes the columns
 * (width) and rows (height) its [spanSizeLookup] gives, 1x1 without one, and goes to the first
 * free place in reading order.
 */
class SpannedGridLayoutManager(val orientation: Orientation, val spans: Int) : RecyclerView.LayoutManager() {

    enum class Orientation { VERTICAL }

    fun interface SpanSizeLookup {
        fun getSpanSize(position: Int): FloatPair
    }

    var spanSizeLookup: SpanSizeLookup? = null

    /** Whether an item may take every column; otherwise it takes at most one column less. */
    var isAllowFullSpan = false

    /** The lowest adapter position shown, -1 while none is. */
    var firstVisiblePosition = -1
        private set

    /** The highest adapter position shown, -1 while none is. */
    var lastVisiblePosition = -1
        private set

    /** Each item's place in cells: columns left..right, rows top..bottom. */
    private val cells = ArrayList<Rect>()
    private var cellSize = 0
    private var rowCount = 0
    private var scrollOffset = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        cellSize = (width - paddingLeft - paddingRight) / spans
        placeItems()
        scrollOffset = scrollOffset.coerceIn(0, maxScroll())
        fill(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val consumed = (scrollOffset + dy).coerceIn(0, maxScroll()) - scrollOffset
        scrollOffset += consumed
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        if (position < 0 || position >= cells.size) return
        scrollOffset = cells[position].top * cellSize
        requestLayout()
    }

    private fun maxScroll(): Int = max(0, rowCount * cellSize - (height - paddingTop - paddingBottom))

    private fun placeItems() {
        cells.clear()
        val rows = ArrayList<BooleanArray>()
        fun taken(row: Int, col: Int): Boolean = row < rows.size && rows[row][col]
        fun fits(row: Int, col: Int, w: Int, h: Int): Boolean {
            for (r in row until row + h) for (c in col until col + w) if (taken(r, c)) return false
            return true
        }
        val widest = if (isAllowFullSpan) spans else max(1, spans - 1)
        var firstOpenRow = 0
        for (position in 0 until itemCount) {
            val size = spanSizeLookup?.getSpanSize(position)
            val w = (size?.width?.toInt() ?: 1).coerceIn(1, widest)
            val h = max(1, size?.height?.toInt() ?: 1)
            while (firstOpenRow < rows.size && rows[firstOpenRow].all { it }) firstOpenRow++
            var row = firstOpenRow
            var col = -1
            while (col < 0) {
                col = (0..spans - w).firstOrNull { fits(row, it, w, h) } ?: -1
                if (col < 0) row++
            }
            while (rows.size < row + h) rows.add(BooleanArray(spans))
            for (r in row until row + h) for (c in col until col + w) rows[r][c] = true
            cells.add(Rect(col, row, col + w, row + h))
        }
        rowCount = rows.size
    }

    /** Lays out the items that fall in the visible band; the rest go back to the recycler. */
    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val top = scrollOffset
        val bottom = scrollOffset + height - paddingTop - paddingBottom
        firstVisiblePosition = -1
        lastVisiblePosition = -1
        val insets = Rect()
        for (position in cells.indices) {
            val cell = cells[position]
            val itemTop = cell.top * cellSize
            val itemBottom = cell.bottom * cellSize
            if (itemBottom <= top || itemTop >= bottom) continue
            if (firstVisiblePosition < 0) firstVisiblePosition = position
            lastVisiblePosition = position
            val view = recycler.getViewForPosition(position)
            addView(view)
            calculateItemDecorationsForChild(view, insets)
            val w = cell.width() * cellSize
            val h = cell.height() * cellSize
            view.measure(
                View.MeasureSpec.makeMeasureSpec(max(0, w - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(max(0, h - insets.top - insets.bottom), View.MeasureSpec.EXACTLY)
            )
            val left = paddingLeft + cell.left * cellSize
            val y = paddingTop + itemTop - scrollOffset
            layoutDecorated(view, left, y, left + w, y + h)
        }
        for (holder in recycler.scrapList.toList()) recycler.recycleView(holder.itemView)
    }
}
