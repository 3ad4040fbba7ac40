/*
 * Compares old and new ViewState lists for the adapter's diff. Entries with the same id count as
 * the same item, and they are re-bound only when one of the displayed fields differs.
 */
package app.cyrilor.adapter

import adapter.ViewState
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi

class CyriLorDiffCallback(
    oldList: List<ViewState>,
    newList: List<ViewState>
) : BaseDiffCallback(oldList, newList) {

    override fun isSameItem(
        oldItem: Any,
        newItem: Any
    ): Boolean {
        // Expects both entries to be ItemCyriLorUi; the cast throws for any other entry type.
        return (oldItem as ItemCyriLorUi).id == (newItem as ItemCyriLorUi).id
    }

    override fun isSameContent(
        oldItem: Any,
        newItem: Any
    ): Boolean {
        oldItem as ItemCyriLorUi
        newItem as ItemCyriLorUi
        // Only these six fields count as content. A change to isFirst or isLast alone is reported
        // as unchanged.
        return oldItem.priceMoney == newItem.priceMoney &&
                oldItem.priceCoin == newItem.priceCoin &&
                oldItem.title == newItem.title &&
                oldItem.icon == newItem.icon&&
                oldItem.label == newItem.label&&
                oldItem.discount == newItem.discount
    }
}
