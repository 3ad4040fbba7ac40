package repository

import adapter.PagingData
import adapter.ViewState
import app.database.rangesync.EventDao
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import ir.melvono.baham.ui.notification.domin.models.EventType
import ir.melvono.baham.ui.users.state.UsersRequestType
import kotlinx.coroutines.CoroutineScope
import mapper.toSimpleUser

/**
 * The users behind the stored events of one kind, page by page: the new followers, or the users
 * who liked one post. Each [load] starts the list over for its search text.
 */
class UsersRepository(scope: CoroutineScope) : PagingUseCase(scope) {

    class Query(
        val type: UsersRequestType,
        val searchText: String?,
        val animate: Boolean,
        showLoading: () -> Unit
    ) : ErrorOptions(showLoading, true)

    fun createPagingData(): PagingData = pagingManager

    suspend fun load(query: Query) = loadWithParam(query)

    // A full page means there may be more.
    override fun canHandleResult(result: List<*>) = result.size >= pagingManager.pageSize

    override suspend fun fetch(param: ErrorOptions): List<ViewState> {
        val query = param as Query
        val dao = EventDao.getInstance()
        val users = when (val type = query.type) {
            is UsersRequestType.EventFollower -> dao.queryUserEventsPage(
                query.searchText, type.seenDate, EventType.FOLLOW, pagingManager.pageSize, pagingManager.loadedCount
            )
            is UsersRequestType.EventLiker -> dao.queryEventUsers(
                query.searchText, type.seenDate, EventType.LIKE, type.postInfo.postId, pagingManager.pageSize, pagingManager.loadedCount
            )
        }.executeSuspend()
        return users.map { ViewState.DataState(it.toSimpleUser()) }
    }
}
