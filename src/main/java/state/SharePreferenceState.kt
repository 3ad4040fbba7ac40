package state

import app.paging.adapter.UiState

/** States of the stored-preferences screen; the rows themselves come through the paging cache. */
sealed class SharePreferenceState : UiState()
