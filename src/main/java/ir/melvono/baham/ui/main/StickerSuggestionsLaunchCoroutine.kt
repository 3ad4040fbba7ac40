/*
 * Runs the sticker-suggestion download and provider inserts on the IO dispatcher, off the caller's
 * thread.
 */
package ir.melvono.baham.ui.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerSuggestionsLaunchCoroutine(
    private val id: Int,
    private val activity: MainActivity
) {
    suspend fun execute(): Unit {
        withContext(Dispatchers.IO) {
            StickerSuggestionsFetchCoroutine(id, activity).execute()
        }
    }
}
