/*
 * Removes the user relation through ApiService, logs an analytics event, and returns the
 * relationship type the caller should show next.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import app.helpers.AnalyticsLogger
import app.paging.adapter.BaseUseCase
import errors.ApiException2
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType

class UnfollowAction : BaseUseCase<UnfollowAction.Request, UnfollowAction.Answer>() {

    data class Request(
        val userId: Long,
        val lastActionType: ActionType?
    )

    data class Answer(
        val actionType: ActionType
    )

    override suspend fun execute(request: Request): Answer {
        val res = ApiService.removeRequest(request.userId.toString()).executeSuspend() as TextHolder
        /**
         * A checked response throws before logging, so the event is recorded only on success.
         */
        if (res.checked) throw ApiException2(res.text)
        AnalyticsLogger.logEventWithKey(AppEvents.Friendship, "unfollow")
        /**
         * Only FRIEND_FOLLOWER maps to FOLLOW_FOLLOWER; any other previous type, including null,
         * yields FOLLOW.
         */
        return Answer(
            if (request.lastActionType == ActionType.FRIEND_FOLLOWER) ActionType.FOLLOW_FOLLOWER
            else ActionType.FOLLOW
        )
    }
}
