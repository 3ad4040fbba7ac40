/*
 * UI state for the sticker list screen; it starts with isLoading true and with no stickers, error
 * or gift user.
 */
package app.shop.sticker

import app.viewmodel.UiState
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.User

data class StickersState(
    val title: String = "",
    val stickers: List<Sticker> = emptyList(),
    override val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val error: UiText? = null,
    val giftUser: User? = null
) : UiState
