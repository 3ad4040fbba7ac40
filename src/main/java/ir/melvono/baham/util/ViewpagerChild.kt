/*
 * Each touch is first dispatched to the pager; then the start point is recorded or moved. For
 * events with history, direction and page position decide whether ancestors may intercept. The
 * scrolling field keeps the last decision, and setParentDisallowIntercept applies it to every
 * ancestor up the chain.
 */
package ir.melvono.baham.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

/**
 * A view pager inside a scrolling parent that lets the parent take over
 * when scrolling vertically or past its first or last page.
 */
class ViewpagerChild : ViewPager {

    var firstPosX = 0f
    var firstPosY = 0f
    var scrolling = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun setParentDisallowIntercept(disallow: Boolean) {
        var parent: ViewParent? = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var superTouchResponse = super.dispatchTouchEvent(ev)

        val action = ev.action
        if (action == MotionEvent.ACTION_DOWN) {
            firstPosX = ev.x
            firstPosY = ev.y
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            if (ev.historySize == 0) {
                firstPosX = 0f
                firstPosY = 0f
            } else {
                firstPosX = ev.getHistoricalX(ev.historySize - 1)
                firstPosY = ev.getHistoricalY(ev.historySize - 1)
            }
        }

        // Events with no history stop here with the pager's own result and leave the ancestors'
        // flags as they were.
        if (ev.historySize == 0)
            return superTouchResponse

        // Direction compares the current x with the oldest historical x in this event. A leftward
        // move is paired with the last page and a rightward move with the first page.
        val islastposX = ev.x - ev.getHistoricalX(0) < 0F
        val isfirstPosX = ev.x - ev.getHistoricalX(0) > 0F

        val dx = abs(firstPosX - ev.x)
        val dy = abs(firstPosY - ev.y)

        val isScrollingVerticallyMoreThanHorizontally = dy > dx
        // For example, with 3 pages on item 2, a leftward drag makes this true, so scrolling
        // becomes false and the parents may take over.
        val isScrollingHorizontallyMoreThanVerticallyAtLastPage = islastposX && currentItem == (adapter?.count
                ?: 0) - 1
        val isScrollingHorizontallyMoreThanVerticallyAtFirstPage = isfirstPosX && currentItem == 0

        val isAnyOutOfBoundScrolling =
                isScrollingVerticallyMoreThanHorizontally || isScrollingHorizontallyMoreThanVerticallyAtLastPage || isScrollingHorizontallyMoreThanVerticallyAtFirstPage

        scrolling = !isAnyOutOfBoundScrolling
        setParentDisallowIntercept(scrolling)   // Keep parents from intercepting while this pager scrolls.

        if (!superTouchResponse || !scrolling) superTouchResponse =
                false  // Do not return true if this view cant handle.

        return superTouchResponse
    }


}
