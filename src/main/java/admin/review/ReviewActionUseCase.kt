/*
 * Carries out one moderator decision on a reviewed user. The action, and for temporary rejection
 * the review type, picks which ApiService call to run. The call's TextHolder result is checked for
 * failure, and on success the method waits briefly before returning. The base class is built with
 * the QUEUE strategy type, and every failure reaches the caller as an exception.
 */
package admin.review

import app.api.ApiService
import app.api.TextHolder
import app.paging.adapter.BaseUseCase
import app.review3.UserReviewSupervisorUi
import errors.ApiException2
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.story.admin.users_review.adapter.UserNeedReviewAdapterAction
import kotlinx.coroutines.delay

class ReviewActionUseCase: BaseUseCase<ReviewActionUseCase.Request, Boolean>(UseCaseStrategyType.QUEUE) {

    data class Request(
        val user: UserReviewSupervisorUi,
        val action: UserNeedReviewAdapterAction,
        val type: ReviewUserType
    )

    override suspend fun execute(request: Request): Boolean {

        val result = when (request.action) {
            // Accept sends the user's id and name together with the review type being confirmed.
            UserNeedReviewAdapterAction.Accept -> ApiService.confirmReviewedUser(
                request.user.userId,
                request.user.userName,
                request.type
            )
            UserNeedReviewAdapterAction.Reject -> ApiService.blockUser(request.user.userId, "6")

            // Temporary rejection has a blocking call only for Bio, Name, Job and Education; any
            // other type throws before a request is made.
            UserNeedReviewAdapterAction.RejectTemp -> {
                when (request.type) {
                    ReviewUserType.Bio -> ApiService.blockUserForBio(request.user.userId)
                    ReviewUserType.Name -> ApiService.blockUserForName(request.user.userId)
                    ReviewUserType.Job -> ApiService.blockUserForWork(request.user.userId)
                    ReviewUserType.Education -> ApiService.blockUserForEducation(request.user.userId)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // OpenUser has no server action in this use case, so it is refused with an exception.
            UserNeedReviewAdapterAction.OpenUser -> throw NoWhenBranchMatchedException()
        }.executeSuspend() as TextHolder


        /**
         * Here a checked result means the server reported a failure, and its text becomes the
         * exception message.
         */
        if (result.checked) {
            throw ApiException2(result.text)
        }

        /**
         * The 350 ms pause happens only after a successful call, so true is returned only once it
         * ends.
         */
        delay(350)
        return true
    }
}
