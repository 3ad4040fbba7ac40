/*
 * Declares the UI state that carries the items for opening a menu popup.
 */
package notification.mvi

import app.paging.adapter.UiState
import ui.menu.MenuItem2

sealed class NotificationEffect : UiState() {
    data class OpenMenuPopupEffect(val items: List<MenuItem2?>) : NotificationEffect()
}
