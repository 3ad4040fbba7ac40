/*
 * A RecyclerView meant to sit inside another scrolling container. It claims a gesture once the
 * finger moves mostly vertically beyond the touch slop, and hands the gesture back when it ends.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewChild @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                dragging = false
                // Each gesture starts with ancestors allowed to intercept, so a horizontal drag
                // can still go to the outer container.
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(e.x - downX)
                val dy = Math.abs(e.y - downY)
                // Example: with a slop of 8, a move of dx 3 and dy 12 locks the gesture here;
                // dragging stops the request from repeating.
                if (!dragging && dy > dx && dy > touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    dragging = true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                dragging = false
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return super.onTouchEvent(e)
    }
}
