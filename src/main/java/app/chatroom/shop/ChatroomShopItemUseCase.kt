/*
 * Fetches one chat shop item by its id, the last stored location and whether the call comes from
 * the chatroom, then returns the response text. A checked response is thrown as ApiException2;
 * otherwise an analytics event keyed by the chatroom type is logged first.
 */
package app.chatroom.shop

import app.api.ApiService
import app.api.TextHolder
import app.helpers.AnalyticsLogger
import app.paging.adapter.BaseUseCase
import app.preferences.BadgeUtils
import errors.ApiException2
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorType
import ir.melvono.baham.util.Application

class ChatroomShopItemUseCase : BaseUseCase<ChatroomShopItemUseCase.Request, Any>() {

    data class Request(
        val itemId: Long,
        val chatroomType: ItemCyriLorType,
        val callFromChatroom: Boolean
    )

    override suspend fun execute(request: Request): Any {
        val response = ApiService
            .getExtraInChatting(
                request.itemId.toString(),
                BadgeUtils.getLastLocation(Application.getContext()),
                request.callFromChatroom
            )
            .executeSuspend() as TextHolder

        /**
         * Analytics is reported only after this check passes, so a failed request logs no event.
         */
        if (response.checked) throw ApiException2(response.text)

        AnalyticsLogger.reportEventWithKey(AppEvents.ChatRoomShop, request.chatroomType.toString())
        return response.text!!
    }
}
