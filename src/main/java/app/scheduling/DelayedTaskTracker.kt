package app.scheduling

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import scheduler.RunnableScheduler
import tasks.TaskLauncher
import tasks.TaskToken

class DelayedTaskTracker @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: TaskLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val pendingRunnables = LinkedHashMap<TaskToken, Runnable>()

    fun schedule(token: TaskToken) {
        val runnable = Runnable {
            // The retry count of 3 is fixed for every launch from this tracker.
            launcher.launch(token, 3)
        }
        // The runnable is stored before posting so a cancel that races with schedule can still
        // find and remove it; rescheduling a token replaces its entry and unposts the
        // earlier runnable.
        val previous = synchronized(lock) { pendingRunnables.put(token, runnable) }
        if (previous != null) {
            runnableScheduler.remove(previous)
        }
        runnableScheduler.postDelayed(timeoutMillis, runnable)
    }

    fun cancel(token: TaskToken) {
        // The map is only touched under the lock, while the scheduler call runs outside it.
        val runnable = synchronized(lock) { pendingRunnables.remove(token) }
        if (runnable != null) {
            runnableScheduler.remove(runnable)
        }
    }
}
