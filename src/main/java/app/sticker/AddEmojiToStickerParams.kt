/*
 * Input for adding an emoji to a sticker; both ids are converted to strings before sending.
 */
package app.sticker

data class AddEmojiToStickerParams(
    val stickerItemId: Int,
    val stickerParentId: Int,
    val emoji: String
)
