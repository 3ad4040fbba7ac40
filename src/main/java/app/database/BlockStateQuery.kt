/*
 * Reads the block_state column of one chat-list row through the content resolver and falls back to
 * 0.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.util.Application
import kotlinx.coroutines.coroutineScope

internal class BlockStateQuery(private val id: String) {
    suspend operator fun invoke(): Int = coroutineScope {
        // Stays 0 when the cursor is null, when it has no rows, or when any exception is thrown.
        var blockState = 0
        try {
            // Hyphens are stripped from the id before matching, so "ab-cd" looks up row id "abcd".
            Application.getContext().contentResolver.query(
                BahamContentProvider.chatListUri,
                arrayOf("block_state"),
                "id= ? ",
                arrayOf(id.replace("-", "")),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    blockState = cursor.getInt(cursor.getColumnIndexOrThrow("block_state"))
                    cursor.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        blockState
    }
}
