/*
 * Pairs a filter, of any type arguments, with the paging request that should be used to run it.
 */
package app.config

import ir.melvono.baham.data.database.dao.filter.Filter

data class DataRequest(val filter: Filter<*, *>, val pagingRequest: PagingRequest)
