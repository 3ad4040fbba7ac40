package app.cyrilor.adapter

import app.paging.adapter.ChatItem2
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi

class CyriLorDiffCallback(
    oldList: List<ChatItem2>,
    newList: List<ChatItem2>
) : BaseDiffCallback<ItemCyriLorUi>(oldList, newList) {

    /**
     * Identity is the id alone, so an item whose fields change is still treated as the same row
     * and rebound, not replaced.
     */
    override fun isSameItem(
        oldItem: ItemCyriLorUi,
        newItem: ItemCyriLorUi
    ): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Only these six fields trigger a rebind; changes to any other field of the model are not
     * detected by the diff.
     */
    override fun isSameContent(
        oldItem: ItemCyriLorUi,
        newItem: ItemCyriLorUi
    ): Boolean {
        return oldItem.price == newItem.price &&
                oldItem.count == newItem.count &&
                oldItem.name == newItem.name &&
                oldItem.imageUrl == newItem.imageUrl&&
                oldItem.description == newItem.description&&
                oldItem.link == newItem.link
    }
}
