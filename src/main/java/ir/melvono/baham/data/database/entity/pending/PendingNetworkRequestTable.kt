/*
 * Maps rows of the pending_network table to queued network requests, giving each column's name and
 * position alongside the request's identifiers, payload and type.
 */
package ir.melvono.baham.data.database.entity.pending

import ir.melvono.baham.data.database.orm.annotation.Column
import ir.melvono.baham.data.database.orm.annotation.Table
import ir.melvono.baham.model.PendingRequestData
import ir.melvono.baham.model.PendingRequestType

/**
 * The id attribute names the same column that the id field marks as primary key; column indexes
 * run 0 to 4.
 */
@Table(name = "pending_network", id = "id")
data class PendingNetworkRequestTable(
    @Column(name = "id", primaryKey = true, index = 0) val id: Long?,
    @Column(name = "request_id", index = 1) val requestId: String?,
    @Column(name = "parent_id", index = 2) val parentId: String?,
    @Column(name = "data", index = 3) val data: PendingRequestData,
    @Column(name = "type", index = 4) val type: PendingRequestType,
)
