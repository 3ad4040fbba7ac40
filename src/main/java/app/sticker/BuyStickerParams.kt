/*
 * Input for buying stickers, optionally as a gift to another user.
 */
package app.sticker

data class BuyStickerParams(
    val stickerId: Int,
    val giftUserId: String?,
    val stickerSpecial: Int,
    val stickerCount: Int,
    val currentPrice: Int
)
