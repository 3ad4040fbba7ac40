package app.sticker

import app.api.ApiService
import app.api.TextHolder
import app.paging.adapter.BaseUseCase
import app.shop.model.StickerDetailUiModel
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerDetailMapper

/**
 * UseCase for resolving a [Sticker] into a [StickerDetailUiModel].
 *
 * Covers the three lookup paths (by object, by API key, by name).
 */
class StickerDetailUseCase : BaseUseCase<StickerDetailParams, StickerDetailUiModel>(UseCaseStrategyType.PARALLEL) {

    /**
     * Resolves and maps a sticker to its UI representation.
     *
     * @param sticker Pre-loaded sticker object (skips network call if provided).
     * @param stickerId Sticker key used to look up via API.
     * @param stickerName Sticker name used to look up via API.
     * @return [Result] wrapping the mapped [StickerDetailUiModel].
     */
    suspend fun fetchSticker(
        sticker: Sticker? = null,
        stickerId: String? = null,
        stickerName: String? = null
    ): Result<StickerDetailUiModel> {
        // Any exception thrown by the lookup, including the missing-parameter case and the
        // removed-sticker case, comes back as a failure result instead of propagating.
        return try {
            Result.success(invoke(StickerDetailParams(sticker, stickerId, stickerName)))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Lookup order: given sticker, then name, then key.
    override suspend fun execute(params: StickerDetailParams): StickerDetailUiModel = when {
        // A given sticker is mapped directly with no network call, even when a name or key is also
        // supplied.
        params.sticker != null -> StickerDetailMapper.map(params.sticker)

        // The name lookup takes priority over the key lookup when both are set.
        params.stickerName != null -> StickerDetailMapper.map(fetchStickerByName(params.stickerName))

        params.stickerId != null -> StickerDetailMapper.map(fetchStickerByKey(params.stickerId))

        else -> throw IllegalArgumentException(getStringRes(R.string.error_occurred))
    }

    private suspend fun fetchStickerByKey(key: String): Sticker {
        val response = ApiService.getStickerDetail(key).executeSuspend<TextHolder<Sticker>>()
        val sticker = response.value
        // A null value or an id of zero or below is treated as a removed sticker, not as a valid
        // result.
        if (sticker != null && sticker.id > 0) return sticker
        throw Exception(getStringRes(R.string.sticker_is_removed))
    }

    /**
     * Same acceptance rule as the key lookup: a positive id is required.
     */
    private suspend fun fetchStickerByName(name: String): Sticker {
        val response = ApiService.getStickerDetailByName(name).executeSuspend<TextHolder<Sticker>>()
        val sticker = response.value
        if (sticker != null && sticker.id > 0) return sticker
        throw Exception(getStringRes(R.string.sticker_is_removed))
    }
}
