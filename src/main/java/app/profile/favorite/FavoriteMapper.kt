/*
 * Maps server and category favorite records into EditFavoriteUiModel items, maps them back to
 * FavoriteUiModel, and marks items selected against a chosen list. toEditFavorites matches by id,
 * while applySelection matches by equality with a rebuilt FavoriteUiModel.
 */
package app.profile.favorite

import app.helpers.UserSession
import ir.melvono.baham.model.newV.CategoryFavoriteUserServer
import ir.melvono.baham.model.newV.FavoriteServer
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel

/**
 * Example: server ids 1 and 2 with selected id 2 give isSelected false then true; selectedData is
 * scanned once per server item.
 */
fun List<FavoriteServer>.toEditFavorites(selectedData: List<FavoriteUiModel>): List<EditFavoriteUiModel> =
    map { serverItem ->
        serverItem.serverToEditFavorite(selectedData.firstOrNull { it.id == serverItem.id } != null)
    }

fun FavoriteServer.serverToEditFavorite(isSelected: Boolean = false): EditFavoriteUiModel =
    EditFavoriteUiModel(
        id = this.id,
        text = this.name,
        isSelected = isSelected,
    )

fun FavoriteUiModel.toItem(isSelected: Boolean = false): EditFavoriteUiModel =
    EditFavoriteUiModel(
        id = this.id,
        text = this.name,
        isSelected = isSelected,
    )

fun List<FavoriteUiModel>.toEdit(isSelected: Boolean = false): List<EditFavoriteUiModel> =
    map {
        it.toItem(isSelected)
    }

fun EditFavoriteUiModel.toUiModel(): FavoriteUiModel =
    FavoriteUiModel(
        id = this.id,
        name = this.text,
        null,
    )


fun List<EditFavoriteUiModel>.applySelection(selected: List<FavoriteUiModel>) =
    map { item ->
        item.apply {
            // apply changes each item in place, so the input list's items are altered and the same
            // instances are returned in the new list.
            isSelected = selected.contains(item.toUiModel())
        }
    }


// ---------- CATEGORY → EDIT ----------
fun CategoryFavoriteUserServer.toEdit(): EditFavoriteUiModel =
    EditFavoriteUiModel(
        id = this.id,
        text = this.name,
        isSelected = false
    )

fun List<CategoryFavoriteUserServer>.toEdit(): List<EditFavoriteUiModel> =
    map { it.toEdit() }

fun List<FavoriteUiModel>.collectIds() {
    // Saves the ids in list order, duplicates kept, and returns nothing.
    UserSession.saveList(this.map { it.id })
}
