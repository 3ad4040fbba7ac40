package ir.melvono.baham.tools.draglayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/**
 * Holds the story pages and closes them when pulled down. Touches reach the children first, and
 * the listener's dispatchTouch has those that no child takes (a control of the page, such as the
 * reply field or Send, keeps its touch; the story's own surface hands its touches on itself); a
 * drag past the touch slop that goes more down than sideways moves the content with the finger
 * instead. Let go below a quarter of the height it calls onClose, else the content slides back.
 * onReleased follows every lifted finger that did not close.
 */
class PullDismissLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface Listener {
        fun onClose()
        fun dispatchTouch(v: View, event: MotionEvent)
        fun onReleased()
    }

    private var listener: Listener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var pulling = false
    private var childTook = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Puts the content back where it started and ends any pull. */
    fun reset() {
        pulling = false
        animate().cancel()
        translationY = 0f
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val l = listener ?: return super.dispatchTouchEvent(ev)
        val ended = ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.rawX
            downY = ev.rawY
            pulling = false
            childTook = super.dispatchTouchEvent(ev)
            if (!childTook) l.dispatchTouch(this, ev)
            return true
        } else if (!pulling && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.rawY - downY > touchSlop &&
            ev.rawY - downY > abs(ev.rawX - downX)
        ) {
            pulling = true
            // The children lose the gesture once it becomes a pull.
            val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
            super.dispatchTouchEvent(cancel)
            cancel.recycle()
        }
        if (pulling) {
            translationY = max(0f, ev.rawY - downY)
            if (ended) {
                pulling = false
                if (translationY > height / 4f) {
                    l.onClose()
                    return true
                }
                animate().translationY(0f).start()
                l.onReleased()
            }
            return true
        }
        if (!childTook) l.dispatchTouch(this, ev)
        if (ended) l.onReleased()
        return super.dispatchTouchEvent(ev)
    }
}
