/*
 * Lists the events the notification screen sends: initial load, paged requests that may reset,
 * marking one or all notifications seen, removing seen ones and refreshing from the server.
 */
package notification.mvi

import app.paging.adapter.UiEvent

import ir.melvono.baham.ui.notification.domin.models.NotificationUi

sealed class NotificationIntent : UiEvent() {
    data object InitIntent : NotificationIntent()
    data class RequestEventIntent(val isReset: Boolean) : NotificationIntent()
    data class SeenItemIntent(val notificationUi: NotificationUi) : NotificationIntent()
    data object SeenAllItemIntent : NotificationIntent()
    data object RemoveAllSeenIntent : NotificationIntent()
    data object UpdateEventFromServerIntent : NotificationIntent()
}
