package states

import app.paging.adapter.UiEvent

/** Events of a searchable, checkable list: load it, drop the row at an index, set the search text. */
sealed class ListEvent : UiEvent() {
    data object Load : ListEvent()
    data class Select(val index: Int) : ListEvent()
    data class SetSearchText(val text: String) : ListEvent()
}
