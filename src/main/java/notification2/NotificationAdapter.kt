/*
 * Shows notification rows in a RecyclerView on top of BaseStateAdapter, which also supplies the
 * empty, loading and error layouts. Each item row is bound from a NotificationUi, and taps on an
 * avatar or the row go to onClick with a NotificationItemAdapterAction. List changes are diffed by
 * NotificationDiffCallback. Error rows show an animation, a title, a subtitle and an optional
 * action button, and each falls back to a fixed resource when the error state leaves it null.
 */
package notification2

import adapter.ViewState
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AnimationButtonBinding
import app.databinding.NotificationItemBinding
import ir.melvono.baham.ui.notification.adapter.NotificationItemAdapterAction
import ir.melvono.baham.ui.notification.domin.models.NotificationUi
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import androidx.viewbinding.ViewBinding
import app.ui.viewext.getStringRes

class NotificationAdapter(
    private val onClick: (action: NotificationItemAdapterAction, item: NotificationUi) -> Unit
) : BaseStateAdapter() {
    // layout resource ids
    override fun getLayoutResId(viewType: Int): Int = 2131558776

    override val emptyLayoutId: Int = 2131558838
    override val loadingLayoutId: Int = 2131558811
    override val errorLayoutId: Int = 2131558809

    /**
     * Both lists are cast to List<ViewState> without a check, and NotificationDiffCallback then
     * casts each element to NotificationUi.
     */
    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): DiffUtil.Callback = NotificationDiffCallback(oldData as List<ViewState>, newList as List<ViewState>)

    /**
     * Listeners are set again on every bind, so a recycled holder always reports the item it now
     * shows.
     */
    override fun bindData(
        binding: ViewBinding,
        item: ChatItem2,
        holder: RecyclerView.ViewHolder,
    ) = with(binding as NotificationItemBinding) {
        val data = item as NotificationUi
        setNotification(data)
        senderAvatar.setOnClickListener { onClick(NotificationItemAdapterAction.PROFILE, data) }
        receiverAvatar.setOnClickListener { onClick(NotificationItemAdapterAction.PROFILE, data) }
        // Detail taps pass a copy of the item, while avatar taps pass the bound instance itself.
        root.setOnClickListener { onClick(NotificationItemAdapterAction.DETAIL, data.copy()) }
    }

    override fun bindError(
        binding: Any?,
        errorData: ViewState.ErrorState,
        holder: RecyclerView.ViewHolder,
    ) = (binding as AnimationButtonBinding).run {
        animation.setAnimationFromRowRes(errorData.iconRes ?: 2131886092)
        titleText.setText(errorData.titleRes ?: 2131951911)
        subtitleText.setText(
            errorData.message ?: getStringRes(2131954314)
        )
        val action = errorData.action
        // When there is no action, the button is set to GONE so a recycled holder does not keep an
        // earlier error's button.
        if (action != null) {
            button.visibility = View.VISIBLE
            button.setText(action.type)
            button.setOnClickListener { action.perform() }
        } else {
            button.visibility = View.GONE
        }
    }
}
