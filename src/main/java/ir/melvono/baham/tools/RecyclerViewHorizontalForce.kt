package ir.melvono.baham.tools

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHorizontalForce : RecyclerView {
    var firstPosX = 0f
    var firstPosY = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Runs normal dispatch first, then decides whether every ancestor may intercept. The returned
     * value is that decision, not the dispatch result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        //we decide here whether the parents may intercept this touch event
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //a new gesture starts here, so the first point is always reset
            firstPosX = ev.x
            firstPosY = ev.y
        }
        if (ev.historySize == 0) {
            //In case there is no data regarding this motion event we simply return the parent result
            return result
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //if it's the first down event we reset the coordinates of the first point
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
        //We calculate the deltas between the first point's coordinates and the current position's coordinates
        val deltaX = Math.abs(firstPosX - ev.x)
        val deltaY = Math.abs(firstPosY - ev.y)
        // True when vertical travel from the first point exceeds horizontal travel. For example dx
        // 5 and dy 20 gives true, so ancestors are told not to intercept.
        val isHorizontal = deltaY > deltaX
        // Walks the whole ancestor chain, not just the direct parent, so outer scrolling
        // containers get the same request.
        var parent = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(isHorizontal)
            parent = parent.parent
        }

        return isHorizontal

    }


}
