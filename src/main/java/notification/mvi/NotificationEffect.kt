package notification.mvi

import app.paging.adapter.UiState

sealed class NotificationEffect : UiState() {
    /**
     * Entries may be null; the popup receives the list as given.
     */
    data class OpenMenuPopup(val action: List<ItemPopupMenuUi?>) : NotificationEffect()
}
