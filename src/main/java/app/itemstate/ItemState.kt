/*
 * UI events for an item: an initial marker, or an update carrying a ResItem, a flag and a
 * position.
 */
package app.itemstate

import app.paging.adapter.UiEvent
import ir.melvono.baham.model.ResItem

sealed class ItemState : UiEvent() {

    data object Init : ItemState()

    data class UpdateState(
        val item: ResItem,
        val obj: Boolean,
        val position: Int
    ) : ItemState()
}
