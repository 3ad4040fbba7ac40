/*
 * Runs Task objects on a shared scheduled pool, sized at twice the CPU count, after an optional
 * delay. Tasks that share a tag run one at a time. `enqueue` schedules a tagged task only when no
 * started task with that tag is pending, and otherwise parks it in `pendingTasks`. When a task
 * finishes, `onFinished` removes it, pulls the oldest pending task with the same tag and enqueues
 * it. Every access to `pendingTasks` holds the TaskQueue monitor, through `@Synchronized` on
 * `enqueue` or the block in `onFinished`.
 */
package app.tasks

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

object TaskQueue {

    private val scheduledPool: Executor = Executors
        .newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)
    private val executor: Executor = scheduledPool
    private val pendingTasks = arrayListOf<Task>()
    /**
     * Holds the tag of the task running on the current pool thread, set just before `execute`.
     */
    private val currentTaskName = ThreadLocal<String>()

    fun getCurrentTaskName(): ThreadLocal<String> {
        return currentTaskName
    }

    fun getPendingTasks(): ArrayList<Task> {
        return pendingTasks
    }

    private fun TaskQueue.removeTaskFor(tag: String?): Task? {
        return removePendingTask(tag)
    }

    /**
     * A task with both `name` and `tag` null is never tracked: `enqueue` doesn't add it and
     * `onFinished` returns at once.
     */
    abstract class Task(
        val name: String?,
        delayMillis: Long,
        val tag: String?
    ) : Runnable {
        /**
         * Set true by `enqueue` when the task is actually handed to the pool. Only started tasks
         * block others with the same tag.
         */
        var isStarted: Boolean = false
            private set
        private var future: Future<*>? = null
            set
        /**
         * Makes `run` execute the body at most once. `enqueue` also reads it to skip tracking a
         * task that is already running.
         */
        val runFlag = AtomicBoolean(false)
        var delayMillis: Long = 0
        /**
         * Wall-clock time of construction plus the delay. It is 0 when the delay is zero or
         * negative, and `delayMillis` then stays 0.
         */
        val deadlineMillis: Long

        init {

            deadlineMillis = when {
                delayMillis > 0 -> {
                    this.delayMillis = delayMillis
                    System.currentTimeMillis() + delayMillis
                }

                else -> 0L
            }
        }

        fun onFinished() {
            if (name == null && tag == null) return
            currentTaskName.set(null)
            synchronized(TaskQueue) {
                pendingTasks.remove(this)
                if (tag != null) {
                    // start the next queued task that shares this tag
                    val newTask: Task? = removeTaskFor(tag)
                    if (newTask != null) {
                        if (newTask.delayMillis != 0L) {
                            // Delayed successors get the time left until this finished task's
                            // deadline. For example, a deadline 500 ms after start and a finish at
                            // 300 ms leaves 200. A finish at 800 ms leaves 0, so the successor
                            // runs immediately.
                            newTask.delayMillis =
                                max(0L, this.deadlineMillis - System.currentTimeMillis())
                        }
                        TaskQueue.enqueue(newTask)
                    }
                }
            }
        }

        fun setStarted(started: Boolean) {
            this.isStarted = started
        }

        fun setFuture(future: Future<*>?) {
            this.future = future
        }

        abstract fun execute()

        override fun run() {
            if (!runFlag.getAndSet(true)) {
                try {
                    currentTaskName.set(tag)
                    execute()
                } finally {
                    onFinished()
                }
            }
        }
    }

    /**
     * A positive delay needs a ScheduledExecutorService or this throws. Without a delay, `submit`
     * returns a Future, while a plain Executor yields null.
     */
    private fun scheduleTask(run: Runnable, delayMillis: Long): Future<*>? {
        return if (delayMillis > 0) {
            when (val executor = executor) {
                is ScheduledExecutorService -> {
                    executor.schedule(run, delayMillis, TimeUnit.MILLISECONDS)
                }

                else -> {
                    throw IllegalArgumentException("The executor set does not support scheduling")
                }
            }
        } else {
            when (val executor = executor) {
                is ExecutorService -> {
                    executor.submit(run)
                }

                else -> {
                    executor.execute(run)
                    null
                }
            }
        }
    }

    @Synchronized
    fun enqueue(task: Task) {
        var future: Future<*>? = null
        if (task.tag == null || !hasPendingTask(task.tag)) {
            task.setStarted(true)
            future = scheduleTask(task, task.delayMillis)
        }

        if (task.name != null || task.tag != null) {
            // A fast task may already be running on a pool thread. Its `onFinished` blocks on this
            // monitor until `enqueue` returns, so skipping the add keeps a finished task out of
            // the list.
            if (!task.runFlag.get()) {
                task.setFuture(future)
                pendingTasks.add(task)
            }
        }
    }

    private fun hasPendingTask(tag: String?): Boolean {
        for (task in pendingTasks) {
            if (task.isStarted && tag == task.tag) return true
        }
        return false
    }

    /**
     * Returns the first match whether or not it has started, removing it from the list.
     */
    private fun removePendingTask(tag: String?): Task? {
        val size = pendingTasks.size
        for (i in 0 until size) {
            if (tag == pendingTasks[i].tag) {
                return pendingTasks.removeAt(i)
            }
        }
        return null
    }
}
