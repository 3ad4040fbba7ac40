/*
 * Loads the items needing review from ApiService for a paging manager. fetch sends a request only
 * while the manager holds at most one page, and returns an empty list otherwise. The page index
 * sent is loadedCount / pageSize, so 20 loaded with page size 20 asks for page 1.
 */
package app.review

import adapter.ViewState
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import app.api.ApiService
import errors.ApiException2
import ir.melvono.baham.model.UserNeededReview
import kotlinx.coroutines.CoroutineScope

class NeededItemsUseCase(scope: CoroutineScope) : PagingUseCase(scope) {
    data class NeededItem(
        val limit: Int,
        val reset: Boolean,
        val errorAction: () -> Unit
    ) : ErrorOptions(errorAction, reset)

    override suspend fun fetch(param: ErrorOptions): List<ViewState> =
        if (pagingManager.pages.size > 1) emptyList() else fetchNeededItems(param as NeededItem)

    /**
     * An empty page counts as unhandled, so an empty first response is not treated as a
     * result.
     */
    override fun canHandleResult(list: List<*>): Boolean = list.isNotEmpty()

    private suspend fun fetchNeededItems(neededItem: NeededItem): List<ViewState> {
        val request = ApiService.getNeededReviews(pagingManager.loadedCount / pagingManager.pageSize)
        val result = request.executeSuspend()
        /**
         * A null value throws ApiException2 with the response text. A null res gives an empty
         * page, and a missing jsonMemberReturn throws at !!.
         */
        if (result.value == null) throw ApiException2(result.text)
        return (result.value as UserNeededReview?)?.jsonMemberReturn!!.res.orEmpty()
            .map { ViewState.DataState(it) }
    }
}
