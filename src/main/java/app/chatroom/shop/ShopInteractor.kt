/*
 * Loads the chat shop page for a paging flow and, on each fetch, refreshes the payment URLs in
 * Cache, the countdown LiveData, the default buy type, chatroomId and the exclusion map. fetch
 * must receive a Request because it casts its parameter. Callers read selectedBuyType, chatroomId
 * and chatroomItems only after a fetch has filled them.
 */
package app.chatroom.shop

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.api.ApiService
import adapter.ViewState
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import app.payment.Cache
import errors.ApiException2
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType
import kotlinx.coroutines.CoroutineScope
import jalvivel.model.ShopDetail
import shop.mapping.ShopMapper

class ShopInteractor(coroutineScope: CoroutineScope) :
    PagingUseCase(coroutineScope) {

    class Request(
        val fromChatroom: Boolean,
        reset: Boolean,
        errorAction: () -> Unit
    ) : ErrorOptions(errorAction, reset)

    var selectedBuyType: BuyChatroomType? = null
        private set
    var chatroomId: Long? = null
        private set
    var chatroomItems: HashMap<String, String> = hashMapOf()
        private set

    val chatListLiveData = MutableLiveData<Any>()

    override fun canHandleResult(result: List<*>): Boolean {
        return false
    }

    override suspend fun fetch(param: ErrorOptions): List<ViewState> {
        val response = ApiService
            .getChattingValues((param as Request).fromChatroom)
            .executeSuspend()
        Log.i("TAGCHATlist", "execute:  : " + response.text)
        if (response.checked) throw ApiException2(response.text)

        // When the response carries no ShopDetail, the sections fall back to an empty list and the
        // cache URLs, countdown, buy type and chatroomId all become null.
        val value = response.value as ShopDetail?
        val items = value?.services?.let { with(ShopMapper) { it.buildShopSections() } } ?: arrayListOf()

        // Cache URLs
        Cache.overrideUrl = value?.paymentLink
        Cache.fallbackUrl = value?.paymentLink2

        // Countdown
        chatListLiveData.value = value?.let { ShopMapper.buildCountdown(it) }

        // Buy default
        selectedBuyType = with(ShopMapper) { value?.defaultPayment.toBuyChatroomType() }

        // Chatroom & exclusions
        chatroomId = value?.userCoins
        // Cleared first so that keys dropped on the server do not survive from an earlier fetch.
        chatroomItems.clear()
        value?.excludedItems?.forEach { chatroomItems[it.key] = it.value }

        return items
    }
}
