package repository

import model.LoadResult
import supporters.ListFetcherImpl

/** The sponsors of a post, a page at a time from [limit]. */
class PostRepository {
    private val fetcher = ListFetcherImpl()

    suspend fun getPosts(id: String, limit: String?): LoadResult = getPostContent(id, limit, null)

    /** The page of sponsors whose names match [search]; an empty search matches all. */
    suspend fun getPostContent(id: String, limit: String?, search: String?): LoadResult =
        fetcher.fetchList(id, limit.orEmpty(), search.orEmpty()).toLoadResult()
}
