/*
 * A view model that turns notification screen intents and menu choices into use-case calls, with
 * postEvent as the single router. Each posted event starts its own Main-thread coroutine and runs
 * the matching suspend handler. Events with no handler are ignored. Handlers catch their
 * exceptions and post them to uiEvents as toast events instead of throwing. loadData starts the
 * flow by posting InitIntent, which runs sendFirstEvents.
 */
package notification

import androidx.lifecycle.viewModelScope
import app.notification.seen.EventCheckUseCase
import app.notification.seen.EventSyncUseCase
import app.notification.seen.MarkNotificationSeen
import app.notification.seen.NotificationPager
import app.notification.seen.SyncParams
import app.notification.seen.TransactionUseCase
import app.notification.seen.UserCheckUseCase
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.notification.domin.models.NotificationUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import notification.mvi.NotificationEffect
import notification.mvi.NotificationIntent
import notification.mvi.NotificationMenuAction
import ui.menu.MenuItem2

class NotificationViewModel : BaseViewModel() {
    private val repository = UserCheckUseCase(viewModelScope)
    private val notificationsFlow = EventCheckUseCase(viewModelScope)
    private val inboxSource = NotificationPager(viewModelScope)
    private val eventChannel = EventSyncUseCase()
    private val pendingChannel = TransactionUseCase()
    private val dismissChannel = MarkNotificationSeen()
    val eventBus = inboxSource.pagingManager
    val uiStateLiveData = notificationsFlow.resultLiveData()
    val errorLiveData = repository.resultLiveData()

    /**
     * Handles InitIntent. postEvent only launches a coroutine, so the reset page request is queued
     * rather than awaited. The two separate try blocks keep a failure in notificationsFlow from
     * skipping the repository call. The server update and finishSetup still run if both calls
     * fail.
     */
    private suspend fun sendFirstEvents() {
        postEvent(NotificationIntent.RequestEventIntent(true))
        try {
            notificationsFlow.invoke(Unit)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
        try {
            repository.invoke(Unit)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
        postEvent(NotificationIntent.UpdateEventFromServerIntent)
        finishSetup()
    }

    /**
     * Calls the pager and both use cases before super.onCleared().
     */
    override fun onCleared() {
        inboxSource.retry()
        notificationsFlow.clear()
        repository.clear()
        super.onCleared()
    }

    fun onMenuAction(action: NotificationMenuAction) {
        // The menu popup only carries the remove action as a lambda, so RemoveAllSeenIntent is
        // posted only when that item is tapped, not when the popup opens.
        viewModelScope.launch(Dispatchers.Main) {
            when (action) {
                NotificationMenuAction.MenuAction -> {
                    pendingEvents.postValue(
                        NotificationEffect.OpenMenuPopupEffect(
                            items = listOf(
                                MenuItem2(
                                    type = R.string.remove_all_read_notifications,
                                    icon = R.drawable.ic_notif_cancel,
                                    action = {
                                        postEvent(NotificationIntent.RemoveAllSeenIntent)
                                    }
                                )
                            )
                        )
                    )
                }


                NotificationMenuAction.RefreshAction -> {
                    postEvent(NotificationIntent.UpdateEventFromServerIntent)
                }
                NotificationMenuAction.SeenAllAction -> {
                    postEvent(NotificationIntent.SeenAllItemIntent)
                }
            }
        }
    }

    /**
     * Handles RequestEventIntent. The same flag sets reset and is posted again as a
     * RequestEventIntent whenever the pager runs the callback. For example, true gives
     * Request(reset = true) and posts RequestEventIntent(true).
     */
    suspend fun setEnabled(isEnabled: Boolean) {
        inboxSource.execute(
            NotificationPager.Request(
                reset = isEnabled
            ) {
                postEvent(NotificationIntent.RequestEventIntent(isEnabled))
            }
        )

    }


    /**
     * Handles RemoveAllSeenIntent by dispatching pendingChannel with Unit.
     */
    suspend fun refreshNotifications() {
        try {
            pendingChannel.dispatch(Unit)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
    }

    /**
     * Handles SeenAllItemIntent by passing null to dismissChannel, where showNotification passes a
     * single item.
     */
    suspend fun markAllRead() {
        try {
            dismissChannel.dispatch(null)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
    }

    suspend fun showNotification(notificationUi: NotificationUi) {
        try {
            // The result of dispatch becomes a Date, so seenDate changes only when the call
            // succeeds. On failure the item keeps its old seenDate.
            notificationUi.seenDate = Date(dismissChannel.dispatch(notificationUi))
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
    }

    /**
     * The event argument is not read, and every call dispatches a non-initial sync. The finally
     * block dismisses the swipe refresh on both success and failure.
     */
    suspend fun handleEvent(event: UiEvent) {
        try {
            eventChannel.dispatch(SyncParams(isInitSync = false))
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        } finally {
            uiEvents.postValue(UIEvent.DismissSwipeRefresh)
        }
    }

    override fun loadData() {
        postEvent(NotificationIntent.InitIntent)
    }

    /**
     * Routes base-class state events through the same dispatcher.
     */
    override fun handleState(state: UiEvent) = postEvent(state)

    /**
     * Each call returns at once, so handlers for events posted back to back can interleave at
     * their suspension points.
     */
    fun postEvent(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                NotificationIntent.InitIntent -> sendFirstEvents()
                is NotificationIntent.RequestEventIntent -> setEnabled(event.isReset)
                is NotificationIntent.SeenItemIntent -> showNotification(event.notificationUi)
                NotificationIntent.SeenAllItemIntent -> markAllRead()
                NotificationIntent.RemoveAllSeenIntent -> refreshNotifications()
                NotificationIntent.UpdateEventFromServerIntent -> handleEvent(event)

                else -> {}
            }
        }
    }
}
