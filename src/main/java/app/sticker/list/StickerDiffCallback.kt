/*
 * Compares two sticker lists for DiffUtil, treating entries with equal stickerId and
 * childStickerId as the same item. Content equality checks the same two ids, so a change in other
 * fields, such as purchased, is not reported as a change.
 */
package app.sticker.list

import androidx.recyclerview.widget.DiffUtil
import sticker.suggestion.StickerSuggestionItem

class StickerDiffCallback(
    private val newList: List<StickerSuggestionItem>,
    private val oldList: List<StickerSuggestionItem>
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        newList[newItemPosition].stickerId == oldList[oldItemPosition].stickerId &&
            newList[newItemPosition].childStickerId == oldList[oldItemPosition].childStickerId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        newList[newItemPosition].stickerId == oldList[oldItemPosition].stickerId &&
            newList[newItemPosition].childStickerId == oldList[oldItemPosition].childStickerId
}
