package app.stickerlist.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding
import chatroom.adapter.BaseDiffCallback
import app.databinding.FooterInfoBinding
import app.paging.adapter.BaseStateAdapter
import app.stickerlist.model.ContentViewModel
import ir.melvono.baham.R

/**
 * Adapter for displaying a list of stickers.
 */
class StickerListAdapter : BaseStateAdapter<ContentViewModel>(
) {
    override fun getLayoutResId(viewType: Int): Int {
        // Every view type inflates the same loading layout.
        return R.layout.item_list_loading_data
    }

    override fun bindData(
        binding: ItemBinding,
        data: ContentViewModel,
        holder: RecyclerView.ViewHolder
    ) {
        // Other binding types are left unbound.
        if (binding is FooterInfoBinding) {
            binding.viewModel = data
        }
    }

    override fun computeDiffResult(
        oldData: List<ContentViewModel>,
        newList: List<ContentViewModel>
    ): DiffUtil.Callback {
        return StickerDiffCallback(oldData, newList)
    }

    // DiffUtil callback for the adapter's items
    class StickerDiffCallback(
        oldItems: List<ContentViewModel>,
        newItems: List<ContentViewModel>
    ) : BaseDiffCallback<ContentViewModel>(oldItems, newItems) {
        /**
         * Items match only when both id and content are equal, so a content change counts as a
         * different item rather than an update.
         */
        override fun isSameItem(oldItem: ContentViewModel, newItem: ContentViewModel): Boolean {
            return oldItem.id == newItem.id && oldItem.content == newItem.content
        }

        /**
         * Reached only for items that already match on id and content, so this check always
         * returns true there.
         */
        override fun isSameContent(oldItem: ContentViewModel, newItem: ContentViewModel): Boolean {
            return oldItem.id == newItem.id
        }
    }
}
