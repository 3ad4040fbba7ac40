package app.sticker

import ir.melvono.baham.model.Sticker

/** What a sticker's detail is looked up by: the sticker itself, its key or its name. */
data class StickerDetailParams(
    val sticker: Sticker? = null,
    val stickerId: String? = null,
    val stickerName: String? = null
)
