/*
 * Supplies BaseStateAdapter with one layout for every row, binds ContentViewModel items into
 * footer bindings, and diffs ViewState lists with StickerDiffCallback.
 */
package app.stickerlist.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import adapter.ViewState
import androidx.viewbinding.ViewBinding
import app.paging.adapter.ChatItem2
import chatroom.adapter.BaseDiffCallback
import app.databinding.FooterInfoBinding
import app.paging.adapter.BaseStateAdapter
import content.ContentViewModel
import ir.melvono.baham.R

/**
 * Adapter for displaying a list of stickers.
 */
class StickerListAdapter : BaseStateAdapter(
) {
    override fun getLayoutResId(viewType: Int): Int {
        // Every view type inflates the same preference row.
        return R.layout.layout_share_preference_item
    }

    override fun bindData(
        binding: ViewBinding,
        data: ChatItem2,
        holder: RecyclerView.ViewHolder
    ) {
        // Only a FooterInfoBinding receives data, and the item must then be a ContentViewModel or
        // the cast throws ClassCastException.
        if (binding is FooterInfoBinding) {
            binding.setViewModel(data as ContentViewModel)
        }
    }

    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): DiffUtil.Callback {
        // The cast is unchecked, so list elements are not verified here.
        @Suppress("UNCHECKED_CAST")
        return StickerDiffCallback(oldData as List<ViewState>, newList as List<ViewState>)
    }

    // DiffUtil callback for the adapter's items
    class StickerDiffCallback(
        oldItems: List<ViewState>,
        newItems: List<ViewState>
    ) : BaseDiffCallback(oldItems, newItems) {
        override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
            // Both items must be ContentViewModel; otherwise these casts throw ClassCastException.
            oldItem as ContentViewModel; newItem as ContentViewModel
            // Equal ids with different content count as different items, for example id 5 with
            // changed content.
            return oldItem.id == newItem.id && oldItem.content == newItem.content
        }

        override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
            // Only ids are compared, so any pair that passed isSameItem also compares equal here.
            return (oldItem as ContentViewModel).id == (newItem as ContentViewModel).id
        }
    }
}
