/*
 * Gives BaseStateAdapter the user row layout plus the loading, error and empty layouts, binds each
 * SimpleUserUi through its row binding, and builds the diff callback that the base class asks for
 * on each new list.
 */
package adapters

import adapter.ViewState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.UserItemBinding
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.R
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi

/** Rows of users with avatar, name and bio; a tap on a row hands its user to [onClick]. */
class ItemAdapter(private val onClick: (SimpleUserUi) -> Unit) : BaseStateAdapter() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_users_needed_review

    override val loadingLayoutId: Int = R.layout.layout_item_skeleton

    override val errorLayoutId: Int = R.layout.layout_item_error

    override val emptyLayoutId: Int = R.layout.layout_item_empty

    override fun bindData(binding: ViewBinding, data: ChatItem2, holder: RecyclerView.ViewHolder) {
        // Both casts assume each data row is a SimpleUserUi and each row binding is a
        // UserItemBinding; anything else throws ClassCastException.
        val user = data as SimpleUserUi
        (binding as UserItemBinding).bindUser(user)
        binding.root.setOnClickListener { onClick(user) }
    }

    override fun computeDiffResult(oldData: List<*>, newData: List<*>): DiffUtil.Callback =
        object : BaseDiffCallback(oldData.filterIsInstance<ViewState>(), newData.filterIsInstance<ViewState>()) {
            override fun isSameItem(oldItem: Any, newItem: Any): Boolean =
                (oldItem as SimpleUserUi).userId == (newItem as SimpleUserUi).userId

            override fun isSameContent(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
}
