/*
 * Runs of count items added, removed or updated at position; add and remove default to count 1.
 */
package partition

/** positional list changes. */
sealed class ListChange {
  data class ItemsAdded(val position: Int, val count: Int = 1) : ListChange()
  data class ItemsRemoved(val position: Int, val count: Int = 1) : ListChange()
  data class ItemsUpdated(val position: Int, val count: Int, val payload: Any?) : ListChange()
}
