/*
 * Follows a user once account activation passes and a 20-second cooldown, kept per instance in
 * lastRequestTime, has elapsed, then maps the prior relation to the new one. Activation or
 * cooldown failures throw ValueException, and a flagged API response throws ApiException2.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import errors.ApiException2
import errors.ValueException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.util.Application
import app.paging.adapter.BaseUseCase

class FollowUser : BaseUseCase<FollowUser.Request, FollowUser.Answer>() {
    override suspend fun execute(input: Request): Answer {
        if(!AppHelper.requireActivation(Application.getContext()))throw ValueException(null)
        if (!isCooldownElapsed()) {
            return throw ValueException(Application.getContext().getString(R.string.operation_doing_wait))
        }

        // Stamped before the API call, so a failed request still starts the cooldown and a call
        // that overlaps it is rejected.
        lastRequestTime = System.currentTimeMillis()

        val result = ApiService.followUser(input.userId.toString()).executeSuspend() as TextHolder
        if (result.checked) return throw ApiException2(result.text)

        AnalyticsLogger.logEventWithKey(AppEvents.Friendship,"follow")

        // Following someone who already follows back makes the relation mutual
        val newActionType = if (input.lastActionType == ActionType.FOLLOW_FOLLOWER) {
            ActionType.FRIEND_FOLLOWER
        } else {
            ActionType.FRIEND
        }

        return Answer(actionType = newActionType)
    }
    @JvmField
    var lastRequestTime = 0L
    data class Answer(
        val actionType: ActionType
    )
    data class Request(
        val userId: Long,
        val lastActionType: ActionType?
    )
    // A new follow request is allowed only 20 seconds after the previous one
    fun isCooldownElapsed(): Boolean {
        /**
         * The comparison is strict: with lastRequestTime at 1000, a call at 21000 is rejected and
         * one at 21001 passes. The initial 0 lets the first call through.
         */
        return lastRequestTime + 20 * 1000L < System.currentTimeMillis()
    }

}
