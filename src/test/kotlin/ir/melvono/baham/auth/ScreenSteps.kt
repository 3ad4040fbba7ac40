package ir.melvono.baham.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main thread, its clock moving (frames and delays fall due), until [done] gives a value (the stand-in answers on its own threads). */
internal fun <T> waitFor(what: String, done: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        done()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("waited in vain for $what")
}

/** The next screen the activity started (the platform's permission requests are passed over). */
internal fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

internal fun next(activity: Activity) = waitFor("a screen after ${activity.javaClass.simpleName}") { started(activity) }

/** Starts the screen [intent] names, checking that it is [type]. */
internal fun <A : Activity> open(type: Class<A>, intent: Intent): A {
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}
