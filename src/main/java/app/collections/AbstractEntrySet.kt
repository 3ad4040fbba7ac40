/*
 * Forwards the set's contains and remove to abstract entry hooks, so subclasses alone define entry
 * membership and removal.
 */
package app.collections


internal abstract class AbstractEntrySet : AbstractMutableSet<Map.Entry<*, *>>() {
    final override fun contains(element: Map.Entry<*, *>): Boolean = containsEntry(element)
    final override fun remove(element: Map.Entry<*, *>): Boolean = removeEntry(element)

    abstract fun containsEntry(element: Map.Entry<*, *>): Boolean
    abstract fun removeEntry(element: Map.Entry<*, *>): Boolean
}
