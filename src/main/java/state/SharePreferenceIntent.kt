package state

import app.paging.adapter.UiEvent

/** Events of the stored-preferences screen. */
sealed class SharePreferenceIntent : UiEvent() {
    data object Load : SharePreferenceIntent()
}
