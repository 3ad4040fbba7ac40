package sticker.data

import ir.melvono.baham.model.StickerSuggestion

/** Where sticker suggestions and the owned stickers are read from. */
interface StickerRepository {
    suspend fun getSuggestions(emoji: String): List<StickerSuggestion>

    suspend fun isStickerOwned(stickerId: Int): Boolean
}
