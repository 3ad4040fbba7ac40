package ir.melvono.baham.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * A horizontal recycler view inside vertical recycler view with vertical scrolling support.
 */
class RecyclerViewChild : RecyclerView {

    var firstPosX = 0f
    var firstPosY = 0f

    constructor(context: Context) : super(context)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val actionHandled = super.dispatchTouchEvent(e)
        // Events with no history return early, except ACTION_DOWN, which records the start
        // point here.
        if (e.historySize == 0 && e.action != MotionEvent.ACTION_DOWN) return actionHandled

        when {
            e.action == MotionEvent.ACTION_DOWN -> {
                firstPosX = e.x
                firstPosY = e.y
            }
            e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL -> if (e.historySize == 0) {
                firstPosX = 0f
                firstPosY = 0f
            } else {
                // On release the start point moves to the last historical sample, so the next
                // gesture measures from there.
                firstPosX = e.getHistoricalX(e.historySize - 1)
                firstPosY = e.getHistoricalY(e.historySize - 1)
            }
        }

        // If vertically scrolling or the event was handled then dont allow its parents to intercept this event.
        val scrollingX = abs(firstPosX - e.x)
        val scrollingY = abs(firstPosY - e.y)
        // Equal distances count as horizontal, e.g. dx 10 and dy 10 leaves parents free to
        // intercept.
        val scrollingVertically = scrollingY > scrollingX
        var parent: ViewParent? = parent
        while (parent != null) {
            // Every ancestor is blocked while scrolling vertically or while this view handled the
            // event.
            parent.requestDisallowInterceptTouchEvent(scrollingVertically or actionHandled)
            parent = parent.parent
        }

        return actionHandled
    }
}
