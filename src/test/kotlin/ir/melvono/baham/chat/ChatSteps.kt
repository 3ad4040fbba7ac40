package ir.melvono.baham.chat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf

/** [v] and every view under it. */
internal fun views(v: View): Sequence<View> =
    sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

/** Runs the main thread until [what] holds or [millis] pass; gives [what]'s last answer. */
internal fun idleUntil(millis: Long = 10_000, what: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + millis
    while (!what() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return what()
}
