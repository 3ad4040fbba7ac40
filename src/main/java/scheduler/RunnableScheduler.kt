package scheduler

/** Runs a runnable after a delay, and takes back one not yet run. */
interface RunnableScheduler {
    fun postDelayed(delayMillis: Long, runnable: Runnable)

    fun remove(runnable: Runnable)
}
