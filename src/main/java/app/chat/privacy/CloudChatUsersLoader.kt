/*
 * Loads chat-room users and ads from the server for a paging list, using the paging manager's
 * loaded count as the offset and its current pages to skip items already shown. Each fetch waits
 * two seconds and retries until the server returns items. It then removes duplicates, keeps users
 * in server order and places ads at positions relative to the page start. location is a mutable
 * property sent with every request.
 */
package app.chat.privacy

import app.api.ApiService
import app.chatroom.ui.AdsChatroomUi
import app.chatroom.ui.UserChatRoomUi
import app.chatui.chattingItems
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import app.paging.adapter.ChatItem2
import ir.melvono.baham.model.ChattingCloud
import adapter.ViewState
import errors.ApiException
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class CloudChatUsersLoader(scope: CoroutineScope) :
    PagingUseCase(
        scope
    ) {
    var location: LatLng? = null
    override suspend fun fetch(param: ErrorOptions): List<ViewState> =
        loadCloudUsers(param as Request)

    override fun canHandleResult(result: List<*>): Boolean = true

    suspend fun loadCloudUsers(
        request: Request
    ): List<ViewState> {
        val responseBlog = ApiService.getChattingList(
            request.cityItem,
            location,
            request.isShuffle,
            // The users loaded so far (the loading row prefetch adds is not one): the user asked
            // for goes with the first page only.
            if (!request.isShuffle && pagingManager.loadedCount <= 0) request.onlineUserId else null,
            request.chatroomParams,
            pagingManager.loadedCount
        ).executeSuspend()
        // On reset the list restarts at zero. Otherwise ad positions are counted from the end of
        // the items already held, so with 20 items held an ad at pos 25 lands at index 5.
        val positionStart = if (request.reset) 0 else pagingManager.pages.size
        if (responseBlog.checked)
            throw ApiException(responseBlog.text)
        var usersList = (responseBlog.value as ChattingCloud?)?.chattingItems()
        // A null body or an empty list leads to a repeat of the same request after the delay.
        if (usersList.isNullOrEmpty()) {
            // Nothing returned yet: wait and ask again
            delay(2000)
            return loadCloudUsers(request)
        } else {
            // Only DataState entries carry a view model, and other states map to null and are
            // filtered out here.
            val oldItems =
                pagingManager.pages.map { (it as? ViewState.DataState)?.viewModel }.filterIsInstance(UserChatRoomUi::class.java)
                    .map { it.userId }.toSet()
            val oldAds =
                pagingManager.pages.map { (it as? ViewState.DataState)?.viewModel }.filterIsInstance(AdsChatroomUi::class.java)
                    .map { it.id }.toSet()
            // Items already on screen are dropped, users by userId and ads by matching the new
            // ad's id against the old ads' ids. Any other item type is always dropped.
            usersList = usersList.filterNot {
                when (it) {
                    is UserChatRoomUi -> oldItems.contains(it.userId)
                    is AdsChatroomUi -> oldAds.contains(it.id)
                    else -> true
                }
            }
            val items = usersList.filterIsInstance(UserChatRoomUi::class.java).toMutableList<ChatItem2>()
            // Ads are inserted in ascending pos order, so each insert sees the items placed by
            // earlier, lower-positioned ads.
            usersList.filterIsInstance(AdsChatroomUi::class.java).sortedWith(ItemOrderComparator())
                .forEach {
                    val index = it.pos - positionStart
                    // The range includes items.size, so an index equal to the size appends at the
                    // end. With positionStart 20 and 8 users, an ad at pos 40 gives index 20,
                    // which is out of range and is also appended.
                    if (index in 0..items.size)
                        items.add(index, it)
                    else
                        items.add(it)
                }
            return items.map { ViewState.DataState(it) }
        }
    }


    data class Request(
        val cityItem: CityItem?,
        val isShuffle: Boolean,
        val onlineUserId: Long?,
        val chatroomParams: String?,
        var reset: Boolean,
        val errorAction: () -> Unit
    ) : ErrorOptions(errorAction, reset)

    /**
     * Only pos is compared, and sortedWith is stable, so ads with equal pos keep their server
     * order.
     */
    class ItemOrderComparator : Comparator<AdsChatroomUi> {
        override fun compare(o1: AdsChatroomUi, o2: AdsChatroomUi): Int {
            return compareValues(o1.pos, o2.pos)
        }
    }

}
