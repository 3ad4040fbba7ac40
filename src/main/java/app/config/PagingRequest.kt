/*
 * Pages from sortId in a direction; itemId defaults to sortId, pageSize to 20, and requestType to
 * SYSTEM.
 */
package app.config

import ir.melvono.baham.data.RequestType
import ir.melvono.baham.ui.base.partiotion.DirectionRequest

data class PagingRequest(
    var direction: DirectionRequest, var sortId: Long?,
    val itemId: Any? = sortId,
    var pageSize: Int = 20,
    var requestType: RequestType? = RequestType.SYSTEM
)
