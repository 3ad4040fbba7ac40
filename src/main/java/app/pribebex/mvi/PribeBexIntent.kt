package app.pribebex.mvi

import app.paging.adapter.UiEvent
import app.review3.UserReviewSupervisorUi
import ir.melvono.baham.ui.story.admin.users_review.adapter.UserNeedReviewAdapterAction

/**
 * Intents for the users review list.
 */
sealed class PribeBexIntent : UiEvent() {

    /** Request to load or reload the list of users to review */
    data class RequestPribeBexIntent(val isReset: Boolean) : PribeBexIntent()

    /** Reject or confirm a specific user review item */
    data class RejectOrConfirm(
        val user: UserReviewSupervisorUi, val action: UserNeedReviewAdapterAction
    ) : PribeBexIntent()
    /**
     * Carries no data, so every Init is equal to every other Init.
     */
    data object Init : PribeBexIntent()
}
