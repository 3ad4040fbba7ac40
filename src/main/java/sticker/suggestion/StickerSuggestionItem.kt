package sticker.suggestion

import ir.melvono.baham.enums.StickerType

/** One suggested sticker for the emoji typed: the pack, its child sticker, and whether it is owned. */
data class StickerSuggestionItem(
    val stickerId: Int,
    val childStickerId: Int,
    val emoji: String?,
    val tinyStickerUrl: String?,
    val purchased: Boolean,
    val stickerType: StickerType
)
