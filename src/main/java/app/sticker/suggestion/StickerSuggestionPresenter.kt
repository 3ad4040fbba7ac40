/*
 * Turns a typed query into sticker suggestions and reports sticker clicks. onQueryChanged strips
 * variation selectors and asks the repository for matches on an IO coroutine. It then wraps each
 * match with its ownership and type, sorts the items and hands the list to the view.
 * onStickerClicked checks ownership again, logs an analytics event and then tells the view. Both
 * methods run in GlobalScope, so the view callbacks arrive off the main thread.
 */
package app.sticker.suggestion

import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.StickerType
import ir.melvono.baham.model.StickerSuggestion
import app.helpers.AnalyticsLogger
import sticker.data.StickerRepository
import sticker.suggestion.StickerSuggestionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList

class StickerSuggestionPresenter(
    private val repository: StickerRepository,
    private val view: StickerSuggestionView
) {

    /**
     * Makes one repository ownership lookup per suggestion, in input order, before sorting with
     * the companion comparator.
     */
    private suspend fun buildStickerItemsAsync(list: List<StickerSuggestion>): List<StickerSuggestionItem> {
        val items = ArrayList<StickerSuggestionItem>(list.size)

        for (suggestion in list) {
            val id = suggestion.getID()
            val parentId = suggestion.stickerChildId
            val emoji = suggestion.emoji
            val file = suggestion.getTinyItem(suggestion.stickerChildId)
            val purchased = repository.isStickerOwned(id)

            // An id of 2000 or more is tagged ANIMATED, while 1999 gives NORMAL.
            val type =
                if (suggestion.getID() >= 2000) StickerType.ANIMATED
                else StickerType.NORMAL

            items.add(
                StickerSuggestionItem(
                    stickerId = id,
                    childStickerId = parentId,
                    emoji = emoji,
                    tinyStickerUrl = file,
                    purchased = purchased,
                    stickerType = type
                )
            )

        }

        return items
            .toList()
            .sortedWith { a, b ->
                compare(a, b)
            }
    }

    fun onQueryChanged(query: String) {
        GlobalScope.launch(Dispatchers.IO) {

            // Strip emoji variation selectors before searching
            val cleanQuery = query.replace("\ufe0f", "")

            val list = repository.getSuggestions(cleanQuery)
            // When nothing matches, showSuggestions is not called, so the view keeps whatever list
            // it showed before.
            if (list.isEmpty()) return@launch

            val items = buildStickerItemsAsync(list)

            view.showSuggestions(items)
        }
    }

    fun onStickerClicked(stickerId: Int, stickerChildId: Int) {
        GlobalScope.launch {
            val isStickerOwn = repository.isStickerOwned(stickerId)

            // The event carries a single key, "own" or "not_own", with the sticker id as a string.
            // For example, an unowned id 42 gives not_own="42".
            val params = hashMapOf<String, Any>()
            if (isStickerOwn) {
                params["own"] = stickerId.toString()
            } else {
                params["not_own"] = stickerId.toString()
            }
            AnalyticsLogger.reportEventWithParams(AppEvents.StickerSuggestion, params)

            view.onStickerChosen(stickerId, stickerChildId, isStickerOwn)
        }
    }

    /**
     * The UI implements this view, and the coroutines above call its methods without switching to
     * the main dispatcher.
     */
    interface StickerSuggestionView {
        fun showSuggestions(items: List<StickerSuggestionItem>)
        fun onStickerChosen(stickerId: Int, stickerChildId: Int, isStickerOwn: Boolean)
    }

    companion object {
        // Puts purchased stickers ahead of the others
        private fun compare(
            a: StickerSuggestionItem,
            b: StickerSuggestionItem
        ): Int =
            if (b.purchased)
                +1
            else
                -1
    }
}
