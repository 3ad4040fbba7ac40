package app.review2

import app.review3.UserReviewSupervisorUi
import adapter.ViewState
import chatroom.adapter.BaseDiffCallback

class NeedReviewDiffCallback(
    oldList: List<ViewState>,
    newList: List<ViewState>
) : BaseDiffCallback(oldList, newList) {

    /**
     * Rows are matched by userId, so an updated user is animated in place rather than removed and
     * reinserted.
     */
    override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as UserReviewSupervisorUi).userId == (newItem as UserReviewSupervisorUi).userId
    }

    override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
        // Full data-class equality, so any changed field, including a loading flag, counts as
        // changed content.
        return oldItem == newItem
    }
}
