/*
 * Shows device sessions in a list, with skeleton, empty and error layouts taken from
 * BaseStateAdapter. Each session row shows brand and model as its title and login time as its
 * subtitle. Dividers appear only between rows, and the icon uses the error colour on the first
 * row. The error view shows an animation, a title, a message and an optional action button.
 */
package app.sessions

import ir.melvono.baham.R

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.view.View
import adapter.ViewState
import adapter.ViewState.ErrorState
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.paging.adapter.ChatItem2
import compat.ColorResolver
import app.databinding.AnimationButtonBinding
import app.databinding.DividerBinding
import app.paging.adapter.BaseStateAdapter
import app.ui.viewext.getStringRes
import ir.melvono.baham.ui.devices.model.SessionUi
import ui.menu.MenuItem2

class SessionsAdapter : BaseStateAdapter() {

    private val emptyLayout = R.layout.layout_item_empty
    private val errorLayout = R.layout.layout_item_error
    private val loadingLayout = R.layout.layout_item_skeleton

    override fun getLayoutResId(viewType: Int) = R.layout.layout_input_number_item

    override val loadingLayoutId = loadingLayout
    override val errorLayoutId = errorLayout
    override val emptyLayoutId = emptyLayout

    /**
     * The casts are unchecked; SessionDiffCallback then casts each item to SessionUi.
     */
    @Suppress("UNCHECKED_CAST")
    override fun computeDiffResult(oldData: List<*>, newData: List<*>) = SessionDiffCallback(oldData as List<ViewState>, newData as List<ViewState>)

    @SuppressLint("SetTextI18n")
    override fun bindData(binding: ViewBinding, item: ChatItem2, holder: RecyclerView.ViewHolder) {
        val data = item as SessionUi
        with(binding as DividerBinding) {
            subtitle.text = data.loginTime
            titleText.text = "${data.brand} ${data.model}"
            // The top divider shows on every row but the first, and the bottom divider on every
            // row but the last. With 3 rows, row 0 has only a bottom line, row 1 has both and row
            // 2 has only a top line.
            topDivider.isVisible = holder.bindingAdapterPosition > 0
            bottomDivider.isVisible = holder.bindingAdapterPosition < itemCount - 1
            bottomDivider.isGone = holder.bindingAdapterPosition >= itemCount - 1
            icon.setColorFilter(
                    ColorResolver.getColor(
                            root.context,
                            if (holder.bindingAdapterPosition == 0) R.color.ErrorColor
                            else R.color.iconDefault
                    ), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Each field falls back to a default when the error leaves it null: the search animation, then
     * the access-denied title and message.
     */
    override fun bindError(binding: Any?, errorData: ErrorState, holder: RecyclerView.ViewHolder) {
        super.bindError(binding, errorData, holder)
        binding as AnimationButtonBinding
        binding.animation.setAnimationFromRowRes(errorData.iconRes ?: R.raw.search)
        binding.titleText.setText(errorData.titleRes ?: R.string.title_access_denied)
        binding.subtitleText.setText(errorData.message ?: getStringRes(R.string.msg_access_denied))

        // The button is hidden when there is no action, so a reused error view does not keep an
        // old button. When there is an action, a tap runs it.
        errorData.action?.let { action ->
            binding.button.visibility = View.VISIBLE
            binding.button.setText(action.type)
            binding.button.setOnClickListener { onRetryClick(action, it) }
        } ?: run { binding.button.visibility = View.GONE }
    }

    private fun onRetryClick(action: MenuItem2, v: View) {
        action.perform()
    }
}
