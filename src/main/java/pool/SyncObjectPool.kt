/*
 * Guards acquire and release with one private lock. This makes the base class's read-then-update
 * of its array and count, and the duplicate scan inside release, atomic across threads.
 */
package pool

/**
 * Synchronized version of [ObjectPool].
 */
open class SyncObjectPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {

    private val lock = Any()

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
