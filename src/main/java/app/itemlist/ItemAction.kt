/*
 * Click events an item row reports: copy an item, remove by position, or select an item.
 */
package app.itemlist

import app.model.TitleItemModel

sealed class ItemAction {

    data class Copy(val item: TitleItemModel) : ItemAction()

    data class Remove(val pos: Int) : ItemAction()

    data class Select(val item: TitleItemModel) : ItemAction()
}
