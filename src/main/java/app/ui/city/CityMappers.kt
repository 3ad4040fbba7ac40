/*
 * Converts CityItem models into CitySelectionItemUi rows, wrapped as ViewState.DataState for a
 * list.
 */
package app.ui.city

import adapter.ViewState
import ir.melvono.baham.model.CityItem

fun CityItem.toCitySelectionItem() =
    CitySelectionItemUi(
        city = this.city,
        id = this.id,
        province = this.province,
        isSelected = false
    )

/**
 * Keeps list order and every row starts unselected; an empty list gives an empty list.
 */
fun List<CityItem>.toCitySelectionItems(): List<ViewState> =
    map { ViewState.DataState(it.toCitySelectionItem()) }
