package app.sticker.detail

import ir.melvono.baham.model.User

/**
 * User intents of the sticker store screen.
 */
sealed interface StickerStoreEvent {
    /** Initial load of a sticker. */
    data class LoadSticker(val stickerId: String?, val stickerName: String?) : StickerStoreEvent

    /** Selects the sticker item at [position]. */
    data class SelectStickerItem(val position: Int) : StickerStoreEvent

    /** Hide the big preview overlay. */
    data object CloseBigPreview : StickerStoreEvent

    /** Buy button tapped. */
    data object BuySticker : StickerStoreEvent

    /** User confirmed the purchase. */
    data object ConfirmPurchase : StickerStoreEvent

    /** Share button tapped. */
    data object ShareSticker : StickerStoreEvent

    /** User confirmed the gift. */
    data object ConfirmGift : StickerStoreEvent

    /** User chosen as the gift receiver. */
    data class SelectGiftUser(val user: User) : StickerStoreEvent

    /** User pre-selected for the gift flow. */
    data class SetInitialGiftUser(val user: User) : StickerStoreEvent

    /** Pull-to-refresh. */
    data object Refresh : StickerStoreEvent

    /** Gift button tapped. */
    data object GiftSticker : StickerStoreEvent

    /** Back button pressed. */
    data object OnBackPressed : StickerStoreEvent

    /** Adds [emoji] to a sticker item. */
    data class AddEmojiToSticker(
        val stickerItemId: Int,
        val stickerParentId: Int,
        val emoji: String,
    ) : StickerStoreEvent
}
