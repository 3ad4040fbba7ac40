/*
 * Runs the notification screen on BaseViewModelFragment. The list adapter reads its pages from the
 * view model's eventBus, and each row action either opens the sender's profile or marks the
 * notification seen and then opens it. Menu effects the view model emits come back through
 * handleViewModelEvent and are shown as a popup anchored to the refresh icon.
 */
package notification

import android.os.Parcelable
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SwipeRefreshBinding2
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import ir.melvono.baham.R
import ir.melvono.baham.ui.notification.adapter.NotificationItemAdapterAction
import ir.melvono.baham.ui.notification.state.NotificationRequest
import kotlinx.coroutines.launch
import notification.mvi.NotificationEffect
import notification2.NotificationAdapter

/** The notification list: rows from the view model's pager, opened and marked seen on tap. */
class NotificationFragment : BaseViewModelFragment<NotificationViewModel>(R.layout.fragment_notification) {

    override fun getViewModelClass() = NotificationViewModel::class.java

    override fun getDataClass(): Class<*> = NotificationRequest::class.java

    override fun getResultData(): Parcelable = NotificationRequest()

    override fun getScreenTitle() = "NotificationFragment"

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
        if (state is NotificationEffect.OpenMenuPopupEffect) {
            val popup = PopupMenu(activity, (binding as SwipeRefreshBinding2).refreshIcon)
            // Null entries are dropped first, and each menu item's id is its index in this
            // filtered list, so a click maps straight back to the item it came from.
            val items = state.items.filterNotNull()
            items.forEachIndexed { index, item -> popup.menu.add(0, index, index, item.label) }
            popup.setOnMenuItemClickListener { items[it.itemId].perform(); true }
            popup.show()
        }
    }

    override fun onViewReady(activity: FragmentActivity) {
        with(binding as SwipeRefreshBinding2) {
            setViewModel(viewModel)
            val adapter = NotificationAdapter { action, item ->
                when (action) {
                    // Nothing opens when the notification carries no user request.
                    NotificationItemAdapterAction.PROFILE -> item.getUserRequest()?.start(activity)
                    // Marked seen before it opens: a group's list reads its users by the seen date the mark gives them.
                    NotificationItemAdapterAction.DETAIL -> lifecycleScope.launch {
                        viewModel.showNotification(item)
                        item.getItemRequest()?.start(activity)
                    }
                }
            }
            // The adapter takes its pages from the view model's eventBus rather than from a list,
            // so the view model alone decides what the rows show.
            adapter.setPagingData(viewModel.eventBus)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
        }
    }
}
