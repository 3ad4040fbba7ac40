package app.review

import adapter.ViewState
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import app.api.ApiService
import errors.ApiException2
import ir.melvono.baham.model.UserNeededReview
import kotlinx.coroutines.CoroutineScope

class NeededItemsUseCase(scope: CoroutineScope) : PagingUseCase<NeededItemsUseCase.NeededItem>(scope) {
    data class NeededItem(
        val limit: Int,
        override var reset: Boolean,
        override val errorAction: () -> Unit
    ) : ErrorOptions(errorAction, reset)

    /**
     * Only the first page is ever requested: once the paging manager holds more than one item,
     * further fetches return an empty list.
     */
    override suspend fun fetch(param: NeededItem): List<ViewState> =
        if (pagingManager.items.size > 1) emptyList() else fetchNeededItems(param)

    /**
     * An empty or null page counts as unhandled, so an empty first response is not treated as a
     * result.
     */
    override fun canHandleResult(list: List<*>?): Boolean = !list.isNullOrEmpty()

    private suspend fun fetchNeededItems(neededItem: NeededItem): List<ViewState> {
        val request = ApiService.getNeededReviews(pagingManager.page)
        val result = request.executeSuspend()
        if (result.isError) throw ApiException2(result.error)
        /**
         * A missing response body or return member throws here; only a null result list becomes an
         * empty page.
         */
        return (result.data as UserNeededReview?)?.jsonMemberReturn!!.res.orEmpty()
            .map { ViewState.DataState(it) }
    }
}
