package app.domain.posts

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.sticker2.ShopItemUiModel
import app.sticker2.Sticker
import app.sticker2.toShopItemUiModels
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType

class TopPostsUseCase : BaseUseCase<TopPostsParams, List<ShopItemUiModel>>(UseCaseStrategyType.SINGLETON) {

    override suspend fun execute(parameters: TopPostsParams): List<ShopItemUiModel> =
        loadTopPosts(parameters)

    @Suppress("UNCHECKED_CAST")
    suspend fun loadTopPosts(params: TopPostsParams): List<ShopItemUiModel> {
        // A null or mistyped response value surfaces as a failure rather than an empty list.
        val stickers = ApiService.getTopPosts(
            params.query
        ).executeSuspend().value as List<Sticker>?
        if (stickers.isNullOrEmpty())
            // An empty result is reported as an error carrying the localized no-result text, so
            // callers see it as a failure.
            throw Exception(getStringRes(R.string.no_result))
        return stickers.toShopItemUiModels()
    }

    // Runs through the base use case and turns any exception into a failed Result
    @Suppress("UNCHECKED_CAST")
    suspend fun searchPosts(query: String): Result<List<ShopItemUiModel>> = try {
        // Goes through dispatch so the singleton strategy of the base use case applies.
        Result.success(dispatch(TopPostsParams(query = query)))
    } catch (e: Exception) {
        Result.failure(e)
    }

}
