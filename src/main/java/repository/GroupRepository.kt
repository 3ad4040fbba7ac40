package repository

import ir.melvono.baham.enums.AreaType
import model.LoadResult
import supporters.SupportersFetcherImpl

/** The supporters of a group-like area (any area but posts), a page at a time from [limit]. */
class GroupRepository {
    private val fetcher = SupportersFetcherImpl()

    suspend fun getItems(id: String, type: AreaType, limit: String?): LoadResult =
        getGroupContent(id, type, limit, null)

    /** The page of supporters whose names match [search]; an empty search matches all. */
    suspend fun getGroupContent(id: String, type: AreaType, limit: String?, search: String?): LoadResult =
        fetcher.fetchSupporters(id, type, limit.orEmpty(), search.orEmpty()).toLoadResult()
}
