/*
 * Names the notification menu's three actions: open menu, refresh and mark all seen.
 */
package notification.mvi

import app.paging.adapter.BaseAction

sealed class NotificationMenuAction : BaseAction() {
    data object MenuAction : NotificationMenuAction()
    data object RefreshAction : NotificationMenuAction()
    data object SeenAllAction : NotificationMenuAction()
}
