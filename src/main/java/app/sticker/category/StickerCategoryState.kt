/*
 * Immutable screen state for the sticker category list, starting in loading with no categories, no
 * error and no gift recipient.
 */
package app.sticker.category

import app.viewmodel.UiState
import app.sticker2.StickerCategoryUiModel
import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.User

data class StickerCategoryState(
    val categories: List<StickerCategoryUiModel> = emptyList(),
    override val isLoading: Boolean = true,
    val error: UiText? = null,
    val giftUser: User? = null
) : UiState {
    override fun toString(): String =
        "State(categories=$categories, isLoading=$isLoading, error=$error, giftUser=$giftUser)"
}
