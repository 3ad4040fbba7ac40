package admin.review

import app.api.ApiService
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.model.UserNeededReview
import errors.ApiException2
import kotlinx.coroutines.CoroutineScope
import mapper.mapReviewUsers

class NeededReviewLoader(scope: CoroutineScope): PagingUseCase(scope) {


    data class Request(override var reset: Boolean, override val errorAction: () -> Unit, val type: ReviewUserType) :
        ErrorOptions(errorAction, reset)

    override fun canHandleResult(list: List<Any>) = false

    /**
     * Runs one page per call, using the paging manager's current page, and throws ApiException2
     * when the response reports an error.
     */
    override suspend fun loadNeededReview(request: ErrorOptions): Any? {
        // Only the Request subclass carries the review type, so any other ErrorOptions fails this
        // cast.
        val r = request as Request
        val result = ApiService.getSuspiciousUsersByType(pagingManager.currentPage,r.type).executeSuspend()
        return if (result.isError) throw ApiException2(result.error)
        else {
            val review = result.data as UserNeededReview?
            val res = review?.jsonMemberReturn
            // Fails with a null-pointer exception when the response has no data or no member
            // return; users are flagged for every type except Username.
            return mapReviewUsers(res!!.res,r.type != ReviewUserType.Username)
        }
    }

}
