package app.sticker.detail

import app.viewmodel.Effect

/**
 * One-shot side effects of the sticker store screen.
 */
sealed class StickerSideEffect : Effect {
    /** Share the sticker at [url]. */
    data class ShareStickerEffect(val url: String) : StickerSideEffect()

    /** Close the screen. */
    data object Close : StickerSideEffect()

    /** Sticker purchase just completed. */
    data object PurchaseSuccess : StickerSideEffect()

    /** Open the friend selection for a gift. */
    data object NavigateToSelectFriend : StickerSideEffect()

    /** Open the emoji-add dialog for a sticker item. */
    data class ShowEmojiDialog(
        val stickerItemId: Int,
        val stickerParentId: Int,
    ) : StickerSideEffect()

    /** Result of adding an emoji to a sticker. */
    data class EmojiAddResult(
        val success: Boolean,
        val message: String?,
    ) : StickerSideEffect()
}
