/*
 * Pages the notification list from the local event table and reloads on EVENT_UPDATE and
 * USERS_UPDATED. Before each page it looks up events whose users are missing, fetches those users
 * from the server and stores them. It then reads a ranked page of events and maps them to
 * DataState rows. A silent load reloads from offset 0 with at least 20 rows, so it covers what is
 * already shown.
 */
package app.notification.seen

import adapter.ViewState
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.database.rangesync.EventDao
import events.EventBus
import app.mapper.UserMapper
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.user.UserDao
import ir.melvono.baham.ui.notification.domin.models.NotificationUi
import ir.melvono.baham.ui.notification.domin.models.toUiModel
import kotlinx.coroutines.CoroutineScope

class NotificationPager(scope: CoroutineScope) : PagingUseCase(scope) {

    private val types = arrayOf(EventBus.EVENT_UPDATE, EventBus.USERS_UPDATED)
    override val pageIds = types

    private suspend fun fetchAndStoreUsers() {

        // Ids are sent comma-joined, e.g. [4, 9] becomes "4,9".
        val eventUserIds = EventDao.getInstance().queryOrphanEventUserIds().executeSuspend()

        if (eventUserIds.isEmpty()) return

        val response = ApiService.getUsersByIds(
            eventUserIds.joinToString(",")
        ).executeSuspend()

        // A failed or non-list user response returns quietly, and the page still loads without
        // those users.
        if (response.isChecked) return

        val json = response.value as ArrayList<*>? ?: return

        val freshUsers = UserMapper.toUsers(json) ?: return
        val entities = freshUsers.filterNotNull()

        // 3️⃣ Transaction
        Database.getInstance().getSQLiteDatabase()?.beginTransaction()
        UserDao.get().insertUsers(entities).executeSuspend()
        Database.getInstance().getSQLiteDatabase()?.commitTransaction()
    }

    override suspend fun fetch(params: ErrorOptions): List<ViewState> {
        val silent = params.isSilent

        val size =
            if (silent) {
                // With 45 rows loaded a silent refresh asks for 45 at offset 0; with 10 loaded it
                // asks for 20.
                maxOf(pagingManager.size, 20)
            } else 20
        val offset=if(silent) 0 else pagingManager.loadedCount

        fetchAndStoreUsers()
        val events = EventDao.getInstance().queryRankedEvents(
            limit = size,
            offset = offset,
        ).executeSuspend()
        return events.toUiModel().filterNotNull().map { ViewState.DataState(it) }
    }

    override fun canHandleResult(result: List<*>): Boolean {
        // True only when the result reaches the page size of 20.
        return result.size >=20
    }

    data class Request(
        var reset: Boolean,
        val errorAction: () -> Unit,
    ) : ErrorOptions(errorAction, reset)
}
