/*
 * Carries one set of inserted, updated and deleted items plus an optional insert direction.
 */
package partition

import app.config.DataRequest

 data class ChangesBatch(
   val insertedItems: List<Any> = emptyList(),
   val updatedItems: List<Any> = emptyList(),
   val updatedValues: List<Any> = emptyList(),
   val deletedItemIds: List<Any> = emptyList(),
   val deletedItem: List<Any> = emptyList(),
   val insertDirection: DataRequest? = null,
 ) {
    /**
     * Checks only insertedItems, updatedItems, deletedItemIds and updatedValues.
     */
    val isEmpty :Boolean
       get() = insertedItems.isEmpty() && updatedItems.isEmpty() && deletedItemIds.isEmpty() &&  updatedValues.isEmpty()
  }
