/*
 * Wraps the first or last data item with a flag; each edge names the paging direction beyond it
 * and builds a 20-item PagingRequest keyed by the item's absolute sort id.
 */
package partition

import app.config.PagingRequest
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import kotlin.math.abs
import partition.PartitionStateViewType.DataState

sealed class Edge {
  /**
   * Returns the flag of the concrete subclass.
   */
  val isReal: Boolean
    get() = when (this) {
      is First -> isFirstReal
      is Last -> isLastReal
    }

  data class First(val item: DataState, val isFirstReal: Boolean) :
      Edge()

  data class Last(val item: DataState, val isLastReal: Boolean) :
      Edge()

  /**
   * First maps to BEFORE and Last to AFTER; toDataRequest repeats this and uses abs(dataSortId)
   * for both sortId and itemId.
   */
  val direction: DirectionRequest
    get() = when (this) {
      is First -> DirectionRequest.BEFORE
      is Last -> DirectionRequest.AFTER
    }

  // ── request building ─────────────────────────────────────────────

  fun toDataRequest(): PagingRequest = when (this) {
    is First -> PagingRequest(
        direction = DirectionRequest.BEFORE,
        sortId = abs(item.dataSortId),
        itemId = abs(item.dataSortId),
        pageSize = 20
    )

    is Last -> PagingRequest(
        direction = DirectionRequest.AFTER,
        sortId = abs(item.dataSortId),
        itemId = abs(item.dataSortId),
        pageSize = 20
    )
  }
}
