package app.sticker.detail

import app.shop.model.CoinBalanceUiModel
import app.shop.model.StickerDetailUiModel
import app.viewmodel.UiState
import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.User

/**
 * UI state of the sticker store screen, wrapping the active [StickerDetailUiModel]
 * plus loading, error, preview and gift flags.
 */
data class StickerStoreState(
    val sticker: StickerDetailUiModel? = null,
    val coinBalance: CoinBalanceUiModel? = null,
    override val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: UiText? = null,
    val selectedStickerIndex: Int? = null,
    val showBigPreview: Boolean = false,
    val giftUser: User? = null,
    val hasInitialGiftUser: Boolean = false,
) : UiState
