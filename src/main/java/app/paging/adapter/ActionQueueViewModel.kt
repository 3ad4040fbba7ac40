package app.paging.adapter

import kotlinx.coroutines.delay
import ui.menu.MenuItem2
import java.util.LinkedList
import java.util.Queue

abstract class ActionQueueViewModel : BaseViewModel() {

    val actionQueue: Queue<MenuItem2> = LinkedList()

    /** Runs the queued actions, waiting [delayMs] before each, until the queue is empty. */
    override suspend fun finishSetup(delayMs: Long) {
        // Queued actions run only before initialization; once initialized the queue is left as is.
        if (setupFinished) return // only process if not initialized
        // Each action is taken off the queue before it runs, so it runs at most once, and actions
        // added during a delay are still run.
        while (true) {
            val action = actionQueue.poll() ?: break
            if (delayMs > 0) {
                delay(delayMs)
            }
            action.perform()

        }

        super.finishSetup(delayMs)
    }

    /**
     * After initialization actions are not queued, so they are dropped here.
     */
    fun enqueueAction(action: MenuItem2) {
        if (!setupFinished) {
            actionQueue.add(action)
        }
    }

}
