package app.pribebex.mvi

import app.paging.adapter.UiState

/**
 * Actions for the remained count.
 */
sealed class RemainedCountAction : UiState() {
    /** Action to update the remained count */
    data object UpdateRemainedCount : RemainedCountAction()
}
