/*
 * Wraps the receiver filter and the given paging request into a DataRequest.
 */
package app.config

import ir.melvono.baham.data.database.dao.filter.Filter

fun Filter<*, *>.toDataRequest(pagingRequest: PagingRequest) = DataRequest(this, pagingRequest)
