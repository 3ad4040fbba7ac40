package prompt

import android.view.View

/** How a prompt appears and goes: a fade over [durationMs]. */
class DialogAnimation @JvmOverloads constructor(private val durationMs: Long = 225L) {
    fun show(view: View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(durationMs).start()
    }

    fun hide(view: View, end: Runnable) {
        view.animate().alpha(0f).setDuration(durationMs).withEndAction(end).start()
    }
}
