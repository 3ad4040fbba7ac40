package adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Hands submitted lists on at most once per [intervalMs], on the main thread; within an interval
 * only the latest list is kept and delivered when the interval ends.
 */
class ThrottledList(private val intervalMs: Long, private val onSubmit: (List<Any>) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var lastDelivery = 0L
    private var pending: List<Any>? = null

    /** The last list handed on, for a receiver that comes later. */
    var latest: List<Any>? = null
        private set

    /** A second receiver of the lists besides onSubmit, such as the adapter that shows them. */
    var receiver: ((List<Any>) -> Unit)? = null

    private val deliver = Runnable {
        val items = pending ?: return@Runnable
        pending = null
        lastDelivery = SystemClock.uptimeMillis()
        latest = items
        onSubmit(items)
        receiver?.invoke(items)
    }

    fun submit(items: List<Any>) {
        pending = items
        handler.removeCallbacks(deliver)
        val wait = lastDelivery + intervalMs - SystemClock.uptimeMillis()
        if (wait <= 0) handler.post(deliver) else handler.postDelayed(deliver, wait)
    }
}
