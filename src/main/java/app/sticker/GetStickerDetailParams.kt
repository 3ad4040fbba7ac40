/*
 * Bundles a sticker object, its ID and its name, each of which may be null.
 */
package app.sticker

import ir.melvono.baham.model.Sticker

data class GetStickerDetailParams(
    val sticker: Sticker?,
    val stickerId: String?,
    val stickerName: String?
)
