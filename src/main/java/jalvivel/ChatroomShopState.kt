/*
 * Sealed UI state for the chatroom shop. ShowFactor wraps an ItemCyriLorUi.
 */
package jalvivel

import app.paging.adapter.UiState
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi

sealed class ChatroomShopState: UiState() {
    data class ShowFactor(val data: ItemCyriLorUi): ChatroomShopState()
}
