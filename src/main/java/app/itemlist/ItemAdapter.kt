/*
 * Shows TitleItemModel rows through BaseStateAdapter, which provides the loading, error and empty
 * layouts. bindData binds each row and turns its three click targets into ItemAction values for
 * the onClick lambda. DiffCallback keeps only ViewState entries, matches items by equality and
 * treats content as unchanged when titles match.
 */
package app.itemlist

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import adapter.ViewState
import androidx.viewbinding.ViewBinding
import app.databinding.ImagePairBinding
import app.model.TitleItemModel
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.R

class ItemAdapter(
    private val onClick: (ItemAction) -> Unit
) : BaseStateAdapter() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.layout_title_item

    override val loadingLayoutId: Int = R.layout.list_item_data

    override val errorLayoutId: Int = R.layout.error_item

    override val emptyLayoutId: Int = R.layout.empty_item

    override fun bindData(binding: ViewBinding, data: ChatItem2, holder: RecyclerView.ViewHolder) {
        // Both casts throw if the base adapter passes another binding or item type.
        val binding = binding as ImagePairBinding
        val item = data as TitleItemModel

        binding.setViewModel(item)

        binding.imageView.setOnClickListener { view ->
            onCopyClicked(item, view)
        }

        binding.imageView2.setOnClickListener { view ->
            onRemoveClicked(holder, view)
        }

        binding.root.setOnClickListener { view ->
            onSelectClicked(item, view)
        }
    }

    override fun computeDiffResult(
        oldData: List<*>, newList: List<*>
    ): DiffUtil.Callback = DiffCallback(oldData.filterIsInstance<ViewState>(), newList.filterIsInstance<ViewState>())

    class DiffCallback(old: List<ViewState>, new: List<ViewState>) :
        BaseDiffCallback(old, new) {
        override fun isSameItem(oldItem: Any, newItem: Any): Boolean =
            oldItem == newItem

        // Only the title is compared, so changes in other fields do not trigger a rebind.
        override fun isSameContent(oldItem: Any, newItem: Any): Boolean =
            (oldItem as TitleItemModel).title == (newItem as TitleItemModel).title
    }

    private fun onCopyClicked(item: TitleItemModel, v: View) {
        onClick(ItemAction.Copy(item))
    }

    private fun onRemoveClicked(holder: RecyclerView.ViewHolder, v: View) {
        // The position is read at click time, so it follows moves; it can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        onClick(ItemAction.Remove(holder.bindingAdapterPosition))
    }

    private fun onSelectClicked(item: TitleItemModel, v: View) {
        onClick(ItemAction.Select(item))
    }
}
