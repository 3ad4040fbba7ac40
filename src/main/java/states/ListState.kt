package states

import app.paging.adapter.UiState

/** States of a searchable, checkable list: the titles picked when a selection ends. */
sealed class ListState : UiState() {
    data class Selection(val items: List<String>) : ListState()
}
