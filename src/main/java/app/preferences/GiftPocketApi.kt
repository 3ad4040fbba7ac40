/*
 * A property delegate loads a stored value on first read, replaces empty or failed loads with the
 * default, and caches the result. Writes update the cache and persist it. Each instance registers
 * itself in a shared list, so clearAll drops every cache and the next reads reload.
 */
package app.preferences

import ir.melvono.baham.util.Application
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Property delegate that caches a stored value and falls back to a default when it is missing or empty.
class GiftPocketApi<T : Any>(
    private val default: () -> T,
    private val isEmptyValue: Function1<T, Boolean>,
    private val load: () -> T?,
    private val store: Function1<T, Unit>
) : ReadWriteProperty<Any?, T> {
    /**
     * Volatile only makes the cache visible across threads; reads are not locked, so two threads
     * may both run load.
     */
    @Volatile
    private var cachedValue: T? = null

    companion object {
        private val instances = CopyOnWriteArrayList<GiftPocketApi<*>>()
        fun getInstances() = instances
        fun clearAll() {
            for (i in getInstances())
                i.reset()
        }
    }

    init {
        instances.add(this)
    }


    fun reset() {
        cachedValue = null
    }


    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        cachedValue?.let {
            return it
        }
        // Without an application instance, the default is returned and not cached, so a later read
        // still tries load.
        if (Application.getInstance() == null)
            return default.invoke()
        val cacheValue = try {
            load.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A null, empty or thrown load result all end as the default, which is then cached like a
        // loaded value.
        var validValue = if (cacheValue != null && !isEmptyValue(cacheValue)) cacheValue else null
        if (validValue == null) validValue = default.invoke()
        cachedValue = validValue
        return validValue
    }


    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Empty values are ignored, so both the cache and the stored value keep their previous
        // contents.
        if (isEmptyValue(value)) return
        cachedValue = value
        try {
            store.invoke(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
