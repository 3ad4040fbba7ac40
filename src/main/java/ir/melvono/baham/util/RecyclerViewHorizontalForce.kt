/*
 * A RecyclerView that compares each moving touch with a saved start point. While the move is more
 * vertical than horizontal, it asks every ancestor not to intercept. The start point is set on
 * ACTION_DOWN and moved on UP or CANCEL.
 */
package ir.melvono.baham.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class RecyclerViewHorizontalForce : RecyclerView {

    var firstPosX = 0f
    var firstPosY = 0f

    constructor(context: Context,attrs: AttributeSet):super(context,attrs)
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val actionHandled = super.dispatchTouchEvent(e)
        // ACTION_DOWN passes this return so that it can record the start point below.
        if (e.historySize == 0 && e.action != MotionEvent.ACTION_DOWN)
            return actionHandled

        if (e.action == MotionEvent.ACTION_DOWN) {
            firstPosX = e.x
            firstPosY = e.y
            // Returning here means an ACTION_DOWN never changes the ancestors' intercept flags.
            return actionHandled
        } else if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
            if (e.historySize == 0) {
                firstPosX = 0f
                firstPosY = 0f
            } else {
                firstPosX = e.getHistoricalX(e.historySize - 1)
                firstPosY = e.getHistoricalY(e.historySize - 1)
            }
        }

        val scrollingX = abs(firstPosX - e.x)
        val scrollingY = abs(firstPosY - e.y)
        val scrollingVertically = scrollingY > scrollingX
        var parent: ViewParent? = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(scrollingVertically)
            parent = parent.parent
        }

        // The result reports vertical movement, not whether super handled the event. For example,
        // start (0,0) and now (10,30) give dy 30 > dx 10, so the result is true.
        return scrollingVertically
    }
}
