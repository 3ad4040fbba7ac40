/*
 * Fixed-capacity stack of reusable instances. release pushes onto the top and acquire pops from
 * it, so the most recently released object is reused first. The pool is not synchronized.
 */
package pool

/**
 * Pool implementation that uses an internal array to store the instances in this pool.
 */
open class ObjectPool(maxPoolSize: Int) : Pool {

    private val items: Array<Any?>
    private var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        this.items = arrayOfNulls(maxPoolSize)
    }

    /**
     * Returns null when empty, so the caller has to create a new instance itself.
     */
    override fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = items[lastPooledIndex]
            // Clearing the freed slot stops the array from keeping a reference to an object that
            // has been handed out.
            items[lastPooledIndex] = null
            size--
            return instance
        }

        return null
    }

    /**
     * Releasing an instance that is already pooled throws. When all maxPoolSize slots are full, it
     * returns false and does not keep the instance.
     */
    override fun release(instance: Any): Boolean {
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }

        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }

        return false
    }

    /**
     * Uses identity rather than equals, and scans only the first size slots, one by one.
     */
    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }

        return false
    }
}
