/*
 * The closed set of data-free actions: selecting own items, or saving.
 */
package app.favorites

import app.paging.adapter.BaseAction

sealed class ItemsAction : BaseAction() {
    data object MyItemsSelectedAction : ItemsAction()
    data object SaveAction : ItemsAction()
}
