/*
 * Routes database change events to suspend listeners, grouped by table class. Filter and id
 * listeners live in a per-class TypeObserverManager. Every notification is launched on a shared
 * Default-dispatcher scope, so the call returns before any listener runs, and separate
 * notifications may run in any order. Class-wide notifications reach every filter listener of the
 * class. Item notifications reach only matching filters, then the first item's id listeners for
 * updates and deletes.
 */
package app.database.live

import app.config.DataRequest
import ir.melvono.baham.data.database.base.BaseTable
import ir.melvono.baham.data.database.dao.filter.Filter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DatabaseObserverManager {

    /**
     * Holds one class's listeners in copy-on-write lists, so a notification can iterate them while
     * listeners are added or removed.
     */
    class TypeObserverManager {
        // Listeners keyed by item id
        private val idMap = ConcurrentHashMap<Long, CopyOnWriteArrayList<suspend (Any?) -> Unit>>()

        // Listeners keyed by filter
        private val filterMap = ConcurrentHashMap<Filter<*, *>, CopyOnWriteArrayList<suspend (Any?) -> Unit>>()

        fun getIdListeners() = idMap
        fun getFilterListeners() = filterMap
    }

    private val scope = CoroutineScope(Dispatchers.Default)
    val managers = ConcurrentHashMap<KClass<*>, TypeObserverManager>()

    fun getManagerForType(clazz: KClass<out BaseTable>): TypeObserverManager {
        // Kotlin's ConcurrentMap.getOrPut uses putIfAbsent, so concurrent callers all get the same
        // stored manager.
        return managers.getOrPut(clazz) { TypeObserverManager() }
    }

    fun addListener(filter: Filter<*, *>, clazz: KClass<out BaseTable>, listener: suspend (Any?) -> Unit) {
        // Duplicates are kept, so a listener added twice is invoked twice for each event.
        getManagerForType(clazz).getFilterListeners()
            .getOrPut(filter) { CopyOnWriteArrayList() }
            .add(listener)
    }

    fun removeListener(filter: Filter<*, *>, clazz: KClass<out BaseTable>, listener: suspend (Any?) -> Unit) {
        // Removes one occurrence; an emptied list stays in the map under its filter.
        managers[clazz]?.getFilterListeners()?.get(filter)?.remove(listener)
    }

    // --- Notification Logic ---

    fun notifyClass(change: DatabaseChange, clazz: KClass<out BaseTable>) {
        scope.launch {
            // Nothing happens if no listener was ever registered for this class.
            val manager = managers[clazz] ?: return@launch
            manager.getFilterListeners().values.forEach { listeners ->
                for (listener in listeners) {
                    // Listeners run one after another; each suspend call finishes before the next
                    // starts.
                    listener(change)
                }
            }
        }
    }
    fun notifyGroupDeleted(f: Filter<*, *>, deletedIds: List<*>, clazz: KClass<out BaseTable>) {
        val deleteEvent = DatabaseChange.GroupDelete(deletedIds, f)

        // This goes to every filter listener of the class, not only to those registered with f.
        notifyClass(deleteEvent, clazz)
    }

    fun notifyGroupUpdated(f: Filter<*, *>, updatedValue: HashMap<*, *>, updatedId: List<*>, clazz: KClass<out BaseTable>) {
        val deleteEvent = DatabaseChange.GroupUpdate(updatedId, f, updatedValue)

        notifyClass(deleteEvent, clazz)
    }

    fun notifyItems(change: DatabaseChange, items: List<BaseTable>) {
        scope.launch {
            if(items.isEmpty()) return@launch
            // The manager is chosen by the first item's runtime class, and all items are checked
            // against that class's filters.
            val manager = managers[items.first()::class] ?: return@launch

            // Notify filter listeners when any of the items matches their filter
            manager.getFilterListeners().forEach { (key, listeners) ->
                if (items.any { (key as Filter<BaseTable, *>).matches(it) }) {
                    for (listener in listeners) {
                        listener(change)
                    }
                }
            }

            // Notify listeners registered for the first item's id: updates pass the item, deletes pass null
            val item = items.first()

            // Insert changes reach filter listeners only; id listeners never see them.
            if (change is DatabaseChange.Update) {
                manager.getIdListeners()[item.itemId()]?.forEach { listener ->
                    listener(item)
                }
            } else if (change is DatabaseChange.Delete) {
                manager.getIdListeners()[item.itemId()]?.forEach { listener ->
                    listener(null)
                }
            }
        }
    }

    // --- Public Helper Methods ---
    fun notifyItemDeleted(item: BaseTable) {
        // The event carries the item's identity, while the id lookup uses itemId().
        notifyItems(DatabaseChange.Delete(listOf(item.getIdentity())), listOf(item))
    }

    fun notifyItemsInserted(
        items: List<BaseTable>,
        dataRequest: DataRequest?
    ) {
        // Returns early so that no Insert event is built for an empty list.
        if(items.isEmpty()) return
        notifyItems(DatabaseChange.Insert(items = items, request = dataRequest), items)
    }

    fun notifyItemInserted(
        item: BaseTable,
        request: DataRequest?
    ) {
        this.notifyItemsInserted(listOf(item), request)
    }

    fun notifyItemUpdated(item: BaseTable,updatedValue: Any? = null) {
        // Id listeners receive the item itself, and updatedValue stays null unless given.
        notifyItems(DatabaseChange.Update(listOf(item), updatedValue), listOf(item))
    }
}
