/*
 * Loads pages of users awaiting review for one review type and turns them into list rows. Each
 * fetch asks ApiService for the next page, using the paging manager's loaded count as the offset.
 * A missing response value becomes an ApiException2. Otherwise the payload goes through
 * mapReviewUsers and each mapped item is wrapped in a ViewState.DataState.
 */
package admin.review

import adapter.ViewState
import app.api.ApiService
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.model.UserNeededReview
import errors.ApiException2
import kotlinx.coroutines.CoroutineScope
import mapper.mapReviewUsers

class NeededReviewLoader(scope: CoroutineScope): PagingUseCase(scope) {


    data class Request(val reset: Boolean, val errorAction: () -> Unit, val type: ReviewUserType) :
        ErrorOptions(errorAction, reset)

    /**
     * Returns false for every result list, whatever it contains.
     */
    override fun canHandleResult(result: List<*>) = false

    /**
     * Runs one page per call, from the paging manager's loaded count, and throws ApiException2
     * when the response reports an error.
     */
    override suspend fun fetch(request: ErrorOptions): List<ViewState> {
        // Only this class's Request is accepted; any other ErrorOptions subtype fails here with a
        // ClassCastException.
        val r = request as Request
        val result = ApiService.getSuspiciousUsersByType(pagingManager.loadedCount,r.type).executeSuspend()
        return if (result.value == null) throw ApiException2(result.text)
        else {
            val review = result.value as UserNeededReview?
            val res = review?.jsonMemberReturn
            // res!! throws a NullPointerException when the payload or its jsonMemberReturn is
            // null; the boolean argument is true for every type except Username.
            return mapReviewUsers(res!!.res,r.type != ReviewUserType.Username).map { ViewState.DataState(it) }
        }
    }

}
