/*
 * Reads sticker suggestions and sticker ownership from the app's content provider through a
 * ContentResolver. getSuggestions maps each suggestion row to a StickerSuggestion. isStickerOwned
 * only counts rows matching the sticker's SID. Both return an empty list or false when the query
 * yields a null cursor, and close the cursor after reading.
 */
package sticker.data

import android.content.ContentResolver
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.StickerSuggestion

class ContentResolverStickerSource(
    private val resolver: ContentResolver
) : StickerRepository {
    override suspend fun getSuggestions(emoji: String): List<StickerSuggestion> {
        // An empty emoji applies no selection, so every stored suggestion is returned, not none.
        val cursor = if (emoji.isNotEmpty()) {
            resolver.query(
                BahamContentProvider.stickerSuggestionUri,
                null, "emoji=?", arrayOf(emoji), null
            )
        } else {
            resolver.query(BahamContentProvider.stickerSuggestionUri, null, null, null, null)
        }
        if (cursor != null) {
            // Returns early with the cursor closed when no rows match.
            if (cursor.count == 0) {
                cursor.close()
                return emptyList()
            }
            val list = java.util.ArrayList<StickerSuggestion>()
            while (cursor.moveToNext()) {
                val suggestion = StickerSuggestion().apply {
                    // Columns are looked up by name for each row: sticker_id becomes the ID, and
                    // sticker_child_id and emoji are copied as they are.
                    setID(cursor.getInt(cursor.getColumnIndex("sticker_id")))
                    stickerChildId = cursor.getInt(cursor.getColumnIndex("sticker_child_id"))
                    this.emoji = cursor.getString(cursor.getColumnIndex("emoji"))
                }
                list.add(suggestion)
            }
            cursor.close()
            return list
        }
        return emptyList()
    }

    override suspend fun isStickerOwned(stickerId: Int): Boolean {
        val cursor = resolver
            .query(
                BahamContentProvider.stickersUri, null,
                "SID=?", arrayOf(stickerId.toString()), null
            )
        if (cursor != null) {
            // Any matching row counts as owned, so duplicate rows still give true.
            val flag = cursor.count > 0
            cursor.close()
            return flag
        }
        return false
    }
}
