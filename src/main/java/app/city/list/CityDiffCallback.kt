/*
 * Tells the shared diff logic how to compare city rows. Rows are the same item when their ids
 * match, and unchanged when equals reports them equal, so only rows with a new id or changed
 * fields are rebound.
 */
package app.city.list

import adapter.ViewState
import app.ui.city.CitySelectionItemUi
import chatroom.adapter.BaseDiffCallback

class CityDiffCallback(oldList: List<ViewState>, newList: List<ViewState>) :
    BaseDiffCallback(oldList, newList) {

    override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
        return hasSameContent(oldItem as CitySelectionItemUi, newItem as CitySelectionItemUi)
    }

    override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
        return hasSameId(oldItem as CitySelectionItemUi, newItem as CitySelectionItemUi)
    }

    fun hasSameContent(oldItem: CitySelectionItemUi, newItem: CitySelectionItemUi): Boolean {
        return oldItem == newItem
    }

    fun hasSameId(oldItem: CitySelectionItemUi, newItem: CitySelectionItemUi): Boolean {
        return oldItem.id == newItem.id
    }
}
