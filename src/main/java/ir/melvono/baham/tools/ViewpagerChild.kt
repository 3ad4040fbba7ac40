/*
 * A ViewPager nested in other scrolling views. After handling each touch itself, it decides
 * whether its ancestors may intercept the gesture: it keeps swipes between its own pages and lets
 * ancestors take vertical moves and swipes past its first or last page.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class ViewpagerChild : ViewPager {

    var firstPosX = 0f
    var firstPosY = 0f
    var scrolling = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun setParentDisallowIntercept(disallow: Boolean) {
        var parent = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            firstPosX = ev.x
            firstPosY = ev.y
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            //If we just released our finger, the first point becomes the last historical point of this event and if there is no data then we simply set 0 as the position of the first touch
            if (ev.historySize == 0) {
                firstPosX = 0f
                firstPosY = 0f
            } else {
                firstPosX = ev.getHistoricalX(ev.historySize - 1)
                firstPosY = ev.getHistoricalY(ev.historySize - 1)
            }
        }
        // Events without history, such as the first down, leave the ancestors' permission
        // unchanged.
        if (ev.historySize == 0) return result
        // The sign of the move within this event's history: negative when moving left, positive
        // when moving right.
        val deltaX = ev.x - ev.getHistoricalX(0)
        val deltaXY = Math.abs(firstPosX - ev.x)
        val deltaYX = Math.abs(firstPosY - ev.y)

        val currentItem = currentItem
        val itemCount = adapter?.count ?: 0
        scrolling = when {
            ((currentItem == itemCount - 1 && deltaX < 0) || (currentItem == 0 && deltaX > 0)) -> {
                false
            }
            deltaYX > deltaXY -> false
            else -> true
        }
        setParentDisallowIntercept(scrolling)
        return (result && scrolling)
    }

}
