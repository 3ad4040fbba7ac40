package app.itemlist

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding
import app.databinding.ImagePairBinding
import app.model.TitleItemModel
import app.paging.adapter.BaseStateAdapter
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.R

class ItemAdapter(
    private val onClick: (ItemAction) -> Unit
) : BaseStateAdapter<TitleItemModel>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.image_pair

    override fun getLoadingLayoutId(): Int = R.layout.list_item_data

    override fun getErrorLayoutId(): Int = R.layout.error_item

    override fun getEmptyLayoutId(): Int = R.layout.empty_item

    /**
     * Click listeners are set again on every bind, so a recycled holder never keeps the previous
     * item's callbacks.
     */
    override fun bindData(binding: ItemBinding, item: TitleItemModel, holder: RecyclerView.ViewHolder) {
        val binding = binding as ImagePairBinding

        binding.viewModel = item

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
        oldData: List<TitleItemModel>, newList: List<TitleItemModel>
    ): DiffUtil.Callback = DiffCallback(oldData, newList)

    class DiffCallback(old: List<TitleItemModel>, new: List<TitleItemModel>) :
        BaseDiffCallback<TitleItemModel>(old, new) {
        // Identity is full equality, so any field change counts as a different item and is shown
        // as remove plus insert rather than a change.
        override fun areItemsSame(oldItem: TitleItemModel, newItem: TitleItemModel): Boolean =
            oldItem == newItem

        // Only reached for equal items, so comparing titles here always returns true.
        override fun areContentsSame(oldItem: TitleItemModel, newItem: TitleItemModel): Boolean =
            oldItem.title == newItem.title
    }

    private fun onCopyClicked(item: TitleItemModel, v: View) {
        onClick(ItemAction.Copy(item))
    }

    private fun onRemoveClicked(holder: RecyclerView.ViewHolder, v: View) {
        // The position is read at click time, not at bind time, so it stays correct after earlier
        // rows are inserted or removed; it is NO_POSITION while the row is being removed.
        onClick(ItemAction.Remove(holder.bindingAdapterPosition))
    }

    private fun onSelectClicked(item: TitleItemModel, v: View) {
        onClick(ItemAction.Select(item))
    }
}
