/*
 * Lists the gift flow's UI states: idle, finished, or opening the sticker, golden or pocket gift
 * screen.
 */
package app.gift

import app.paging.adapter.UiState

sealed class GiftFlowState : UiState() {
    data object Idle : GiftFlowState()
    data object Finish : GiftFlowState()
    data object OpenGiftSticker : GiftFlowState()
    data object OpenGiftGolden : GiftFlowState()
    data object OpenGiftPocket : GiftFlowState()
}
