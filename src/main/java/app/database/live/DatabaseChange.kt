/*
 * Kinds of database change events sent to observers; each carries the affected items, plus the
 * filter, request or new value that its kind needs.
 */
package app.database.live

import app.config.DataRequest
import ir.melvono.baham.data.database.dao.filter.Filter

sealed class DatabaseChange {
    data class Update(val items: List<*>, val updatedValue : Any?) : DatabaseChange()
    data class Delete(val items: List<*> ) : DatabaseChange()
    data class Insert(val items: List<*>, val request: DataRequest?) : DatabaseChange()
    data class GroupDelete(val items: List<*>, val f: Filter<*, *>) : DatabaseChange()
    data class GroupUpdate(val items: List<*>, val f: Filter<*, *>, val updatedValue : HashMap<*,*>) : DatabaseChange()
}
