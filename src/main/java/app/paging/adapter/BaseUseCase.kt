/*
 * Routes each call to an abstract execute step under one of three strategies fixed at
 * construction: a single call rejected while another runs, a one-at-a-time FIFO queue, or
 * unrestricted parallel runs. dispatch derives a string key from the params and picks
 * runSingleton, runQueued or runParallel. All three paths share a busy flag, a queue of Nodes and
 * an active map keyed by that string, all guarded by one lock. In queue mode, each caller suspends
 * on its Node's gate until release completes that gate. cancelQueued and cancelAll tear this state
 * down, and the remaining methods return locked snapshots.
 */
package app.paging.adapter

import android.util.Log
import app.api.RemoteCall
import errors.ApiException
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

abstract class BaseUseCase<P, R>(
    val strategy: UseCaseStrategyType = UseCaseStrategyType.SINGLETON,
    val concurrencyLimit: Int? = null
) : UseCase<P, R> {

    /**
     * A second call throws ApiException immediately instead of waiting, even when its key differs.
     * busy and the active entry are cleared in finally, so a failing or cancelled execute still
     * frees the slot.
     */
    suspend fun runSingleton(key: String, params: P, callerCtx: CoroutineContext): R {
        val callerJob = callerCtx[Job]
        synchronized(lock) {
            // Checking the caller's job under the lock prevents an already-cancelled caller from
            // claiming the slot.
            callerJob?.ensureActive()
            if (busy) {
                throw ApiException()
            }

            busy = true
            active[key] = Node(key, params, job = callerJob)
        }
        try {
            callerJob?.ensureActive()
            return execute(params)
        } finally {
            synchronized(lock) {
                busy = false
                active.remove(key)
            }
        }
    }

    suspend fun runQueued(key: String, params: P, callerCtx: CoroutineContext): R {
        val callerJob: Job? = callerCtx[Job]
        val node = Node(key, params, job = callerJob)

        // 1) اگر ظرفیت Queue پر است، همین الان Reject کن
        synchronized(lock) {
            callerJob?.ensureActive()
            // Queued and active nodes both count toward the limit, but busy does not. With a limit
            // of 3, one active node and two queued, a fourth call sees pendingCount 3, which is
            // not below 3, so it is rejected.
            val pendingCount = queue.size + active.size
            val capOk = (concurrencyLimit == null) || (pendingCount < concurrencyLimit)
            if (!capOk) throw ApiException()

            // 2) اگر هیچ اجرای فعالی نداریم، فوراً روشن کن
            if (active.isEmpty()) {
                // At most one node runs at a time in queue mode, so the gate opens at once only
                // when nothing is active.
                active[key] = node
                node.gate.complete(Unit)
            } else {
                // 3) وگرنه برو صف
                queue.addLast(node)
            }
        }

        try {
            // 4) در حالت QUEUE، تا نوبت فعال‌سازی صبر کن. در نهایت اینجا باز می‌شود یا لغو.
            node.gate.await()
            callerJob?.ensureActive()
            return execute(params)
        } finally {
            release(node)
        }
    }

    /**
     * PARALLEL: همزمان چند task، بدون محدودیت تعداد.
     * callerCtx: CoroutineContext فراخوان.
     */
    suspend fun runParallel(key: String, params: P, callerCtx: CoroutineContext): R {
        val callerJob: Job? = callerCtx[Job]
        val node = Node(key, params, job = callerJob)

        synchronized(lock) {
            callerJob?.ensureActive()
            active[key] = node
        }

        try {
            callerJob?.ensureActive()
            return execute(params)
        } finally {
            synchronized(lock) {
                // A later parallel call with the same key overwrites the map entry. The identity
                // check keeps this call from removing that newer node.
                if (active[key] === node) active.remove(key)
            }
        }
    }

    // ------------------------------------------------------------------------
    // API عمومی UseCase
    // ------------------------------------------------------------------------

    override suspend fun dispatch(params: P): R {
        val key = keyOf(params)
        Log.d("BaseUseCase", "${this::class.java.name} call with key: $key")

        val callerCtx = coroutineContext
        return when (strategy) {
            UseCaseStrategyType.SINGLETON ->
                runSingleton(key, params, callerCtx)

            UseCaseStrategyType.QUEUE -> runQueued(key, params, callerCtx)
            UseCaseStrategyType.PARALLEL -> {
                runParallel(key, params, callerCtx)
            }
        }
    }

    // ------------------------------------------------------------------------
    // ابزارهای کمکی اختیاری برای QUEUE/SINGLETON
    // ------------------------------------------------------------------------

    fun release(node: Node) {
        var next: Node? = null
        synchronized(lock) {
            queue.remove(node)
            // Removal uses identity, so a node that never became active leaves another node with
            // the same key untouched.
            active[node.key].let {
                if (it === node) active.remove(node.key)
            }
            // dequeueNext puts the chosen node into active while still holding the lock. Any
            // runQueued arriving before its gate opens therefore queues rather than starting a
            // second run.
            if (active.isEmpty()) {
                next = dequeueNext()
            }
        }
        // خارج از lock، فعال‌سازی انجام می‌شود (باعث await ادامه پیدا می‌کند)
        next?.let { it.gate.complete(Unit) }
    }

    fun hasCapacity(): Boolean {
        synchronized(lock) {
            // Unlike runQueued, this count adds 1 while a singleton run holds busy.
            return concurrencyLimit == null || (queue.size + active.size + if (busy) 1 else 0) < concurrencyLimit
        }
    }

    fun dequeueNext(): Node? {
        // برگردان Node ای که هنوز فعال نشده و کنسل هم نشده
        while (!queue.isEmpty()) {
            val n = queue.removeFirst()
            val j = n.job
            // Nodes whose caller job is cancelled, or whose gate is already cancelled or
            // completed, are dropped from the queue permanently rather than re-queued.
            val alreadyCancelled = (j?.isCancelled == true) || n.gate.isCancelled
            if (alreadyCancelled || n.gate.isCompleted) continue
            active[n.key] = n
            return n // خروجی: NODE قابل‌فعال شدن (بدون await)
        }
        return null
    }

    // ------------------------------------------------------------------------
    // ابزارهای مدیریتی (اختیاری)
    // ------------------------------------------------------------------------

    /** کلید را از داده، تعیین می‌کنیم؛ می‌تواند override شود. */
    open fun keyOf(p: P): String = p?.toString().orEmpty()

    /** لغو taskهای صف‌شده با کلید مشخص */
    fun cancelQueued(key: String): Boolean {
        // Returns true only if at least one queued node matched. Active nodes with the same key
        // keep running.
        val removed = mutableListOf<Node>()
        synchronized(lock) {
            // حذف از صف
            val it = queue.iterator()
            while (it.hasNext()) {
                val n = it.next()
                if (n.key == key) {
                    removed += n
                    it.remove()
                }
            }
        }
        // خارج از lock: لغو gate
        removed.forEach {
            // The waiting caller's await then throws. Its release call finds the node already gone
            // from the queue and only advances the queue if nothing is active.
            it.gate.cancel(CancellationException("Cancelled while queued"))
        }
        return removed.isNotEmpty()
    }

    /** لغو همه (صف و فعال را مبنا قرار بده) */
    fun cancelAll() {
        // Active entries are cancelled through the callers' own Jobs, which cancels the calling
        // coroutines themselves. Entries with no Job are just dropped from the map.
        val gates = mutableListOf<Job>()
        val queuedNodes = mutableListOf<Node>()
        synchronized(lock) {
            while (queue.isNotEmpty()) queuedNodes += queue.removeFirst()
            gates += active.values.mapNotNull { it.job }
            active.clear()
            // Resetting busy lets the next singleton call start even before the cancelled run
            // reaches its finally block.
            busy = false
        }
        queuedNodes.forEach { it.gate.cancel(CancellationException("Cancelled by cancelAll")) }
        gates.forEach { it.cancel(CancellationException("Cancelled by cancelAll")) }
    }

    /** وضعیت‌های سریع */
    open fun isBusy(): Boolean = synchronized(lock) { active.isNotEmpty() || busy || queue.isNotEmpty() }
    fun isRunning(key: String): Boolean = synchronized(lock) { active.containsKey(key) }
    fun isQueued(key: String): Boolean = synchronized(lock) { queue.any { it.key == key } }

    /** لایهٔ تعداد وظایف (فقط دید/مانیتور) */
    data class TaskInfo(val key: String, val enqueuedAtNanos: Long, val isActive: Boolean)
    fun activeTasks(): List<TaskInfo> = synchronized(lock) {
        /**
         * enqueuedAt comes from System.nanoTime when the Node is built, so it is useful only for
         * comparing with other such values.
         */
        active.values.map { TaskInfo(it.key, it.enqueuedAt, isActive = true) }
    }

    fun queuedTasks(): List<TaskInfo> = synchronized(lock) {
        queue.map { TaskInfo(it.key, it.enqueuedAt, isActive = false) }
    }

    // ------------------------------------------------------------------------
    // RemoteCall wrapper
    // ------------------------------------------------------------------------
    fun asFlow(p: P): RemoteCall<Any?> =RemoteCall {
        // dispatch runs on Dispatchers.Default, and the Job it records is the one of this
        // withContext block.
        withContext(Dispatchers.Default)
        { dispatch(p)}
    }









    // ---------------------
    // Internal state
    // ---------------------
    data class Node(
        val key: String,
        val params: Any?,
        val gate: CompletableDeferred<Unit> = CompletableDeferred(),
        var job: Job? = null,
        val enqueuedAt: Long = System.nanoTime()
    )

    /**
     * Every read and write of busy, queue and active happens inside synchronized(lock). Gates and
     * jobs are completed or cancelled after the lock is released.
     */
    private val lock = Any()
    private var busy = false
    /**
     * FIFO order: addLast on enqueue, removeFirst on dequeue.
     */
    private val queue = ArrayDeque<Node>()
    /**
     * Holds at most one node per key, so duplicate keys in parallel mode overwrite each other
     * here.
     */
    private val active = mutableMapOf<String, Node>()
}
