/*
 * Turns raw touch events into single-tap and multi-tap callbacks by counting releases and deciding
 * 220 ms after each release on the main-thread handler. Subclasses implement onSingleTap and
 * onMultiTap, and every event is consumed.
 */
package app.helpers

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

abstract class MultiTapTouchListener : View.OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private var pendingClick: Runnable? = null
    private var downTime: Long = 0
    private var clickCount = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis()
        } else if (event.action == MotionEvent.ACTION_UP) {
            val upTime = System.currentTimeMillis()
            if (clickCount > 2) {
                return true
            }
            // A press counts as a click only when held for 220 ms or less; a longer single press
            // triggers nothing.
            val isClick = upTime - downTime <= 220
            clickCount++
            // Dispatch once no further tap arrived within the delay
            pendingClick = Runnable {
                val totalCount = clickCount
                if (totalCount < 2) {
                    if (totalCount == 1 && isClick) {
                        onSingleTap(v)
                    }
                } else {
                    onMultiTap(v)
                }
                clickCount = 0
                // pendingClick now points to the latest posted runnable, so the first runnable to
                // fire removes that later one; a double tap therefore yields only one onMultiTap.
                handler.removeCallbacks(pendingClick!!)
            }
            handler.postDelayed(pendingClick!!, 220)

        }
        return true
    }

    abstract fun onSingleTap(view: View)

    abstract fun onMultiTap(view: View)

    companion object
}
