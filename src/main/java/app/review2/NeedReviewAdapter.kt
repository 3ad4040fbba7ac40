/*
 * Shows users awaiting review in a list, each row with the user name and accept, reject and
 * optional temporary-reject buttons, plus an error view with an optional action button. A button
 * tap sets the matching flag on the row's item, shows that button's spinner at once, then passes
 * the action, the holder's current adapter position and the item to the onClick callback given at
 * construction. Because bindData reads those flags back, a rebound or recycled row keeps its
 * spinner until new data replaces the item. Diffing is handed to NeedReviewDiffCallback.
 */
package app.review2

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ui.menu.MenuItem2
import app.binding.ItemBinding
import app.databinding.AnimationButtonBinding
import app.databinding.ButtonBarBinding2
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import app.review3.UserReviewSupervisorUi
import app.ui.viewext.getStringRes
import adapter.ViewState
import ir.melvono.baham.R
import ir.melvono.baham.ui.story.admin.users_review.adapter.UserNeedReviewAdapterAction

class NeedReviewAdapter(
    private val onClick: (UserNeedReviewAdapterAction, Int, UserReviewSupervisorUi) -> Unit
) : BaseStateAdapter() {

    // Layout resource ids
    override val emptyLayoutId = 2131558838
    override val loadingLayoutId = 2131558811
    override val errorLayoutId = 2131558809

    /**
     * Every view type uses the same row layout.
     */
    override fun getLayoutResId(viewType: Int): Int = 2131558786

    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): DiffUtil.Callback {
        // Unchecked casts: both lists must hold ViewState entries, or the callback fails when it
        // reads them.
        return NeedReviewDiffCallback(oldData as List<ViewState>, newList as List<ViewState>)
    }

    override fun bindData(binding: ItemBinding, data: ChatItem2, holder: RecyclerView.ViewHolder) {
        // Any item that is not a UserReviewSupervisorUi throws a ClassCastException here.
        data as UserReviewSupervisorUi
        val itemBinding = binding as ButtonBarBinding2
        itemBinding.labelText.text = data.userName
        itemBinding.secondButton.apply {
            // Loading states are restored from the item on every bind, so a recycled holder shows
            // this item's progress, not the previous one's.
            loading = data.isRejecting
            setOnClickListener { bindRejectClick(data, binding, this@NeedReviewAdapter, holder, it) }
        }
        itemBinding.thirdButton.apply {
            isVisible = data.isShowRejectTemp
            loading = data.isRejectingTemp
            setOnClickListener { bindRejectTempClick(data, binding, this@NeedReviewAdapter, holder, it) }
        }
        itemBinding.root.setOnClickListener { bindOpenUserClick(this@NeedReviewAdapter, holder, data, it) }
        itemBinding.firstButton.apply {
            setText(getStringRes(R.string.accept))
            loading = data.isAccepting
            setOnClickListener { bindAcceptClick(data, binding, this@NeedReviewAdapter, holder, it) }
        }
    }

    override fun bindError(
        binding: Any?,
        errorData: ViewState.ErrorState,
        holder: RecyclerView.ViewHolder
    ) {
        // The base handling runs first; the lines below then set the icon, title and subtitle,
        // falling back to defaults when the error gives none.
        super.bindError(binding, errorData, holder)
        (binding as AnimationButtonBinding).apply {
            animation.setAnimationFromRowRes(errorData.iconRes ?: R.raw.not_found)
            titleText.setText(errorData.titleRes ?: R.string.no_internet)
            subtitleText.text = errorData.message ?: getStringRes(R.string.try_again)

            // With no action the retry button is hidden, so a reused error view never keeps a
            // stale button.
            errorData.action?.let { action ->
                button.apply {
                    isVisible = true
                    text = action.label
                    setOnClickListener { onErrorActionClick(action, it) }
                }
            } ?: hideRetryButton(binding)
        }
    }

    private fun bindRejectClick(
        item: UserReviewSupervisorUi,
        b: ItemBinding,
        a: NeedReviewAdapter,
        h: RecyclerView.ViewHolder,
        v: View
    ) {
        // The flag is set on the item before the callback so a later rebind still shows the
        // spinner; nothing here clears it.
        item.isRejecting = true
        (b as ButtonBarBinding2).secondButton.loading = true
        // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates are
        // pending, so receivers must check it.
        a.onClick.invoke(
            UserNeedReviewAdapterAction.Reject,
            h.bindingAdapterPosition,
            item
        )
    }

    private fun bindRejectTempClick(
        item: UserReviewSupervisorUi,
        b: ItemBinding,
        a: NeedReviewAdapter,
        h: RecyclerView.ViewHolder,
        v: View
    ) {
        item.isRejectingTemp = true
        (b as ButtonBarBinding2).thirdButton.loading = true
        a.onClick.invoke(
            UserNeedReviewAdapterAction.RejectTemp,
            h.bindingAdapterPosition,
            item
        )
    }

    private fun bindOpenUserClick(
        a: NeedReviewAdapter,
        h: RecyclerView.ViewHolder,
        item: UserReviewSupervisorUi,
        v: View
    ) {
        // Opening the user changes no loading flag.
        a.onClick.invoke(
            UserNeedReviewAdapterAction.OpenUser,
            h.bindingAdapterPosition,
            item
        )
    }

    private fun bindAcceptClick(
        item: UserReviewSupervisorUi,
        b: ItemBinding,
        a: NeedReviewAdapter,
        h: RecyclerView.ViewHolder,
        v: View
    ) {
        item.isAccepting = true
        (b as ButtonBarBinding2).firstButton.loading = true
        a.onClick.invoke(
            UserNeedReviewAdapterAction.Accept,
            h.bindingAdapterPosition,
            item
        )
    }

    private fun onErrorActionClick(a: MenuItem2, v: View) {
        // The action decides what the error button does.
        a.perform()
    }

    private fun hideRetryButton(b: AnimationButtonBinding) {
        b.apply { button.isGone = true }
    }
}
