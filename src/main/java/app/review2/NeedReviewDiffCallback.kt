package app.review2

import app.review3.UserReviewSupervisorUi
import chatroom.adapter.BaseDiffCallback

class NeedReviewDiffCallback(
    oldList: List<UserReviewSupervisorUi>,
    newList: List<UserReviewSupervisorUi>
) : BaseDiffCallback<UserReviewSupervisorUi>(oldList, newList) {

    /**
     * Rows are matched by userId, so an updated user is animated in place rather than removed and
     * reinserted.
     */
    override fun areUsersSame(oldItem: UserReviewSupervisorUi, newItem: UserReviewSupervisorUi): Boolean {
        return oldItem.userId == newItem.userId
    }

    override fun areContentsSame(oldItem: UserReviewSupervisorUi, newItem: UserReviewSupervisorUi): Boolean {
        // Full data-class equality, so any changed field, including a loading flag, counts as
        // changed content.
        return oldItem == newItem
    }
}
