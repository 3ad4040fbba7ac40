package mapper

import app.review3.UserReviewSupervisorUi
import ir.melvono.baham.model.ResItem

/** The review rows of the users the server listed; [showRejectTemp] offers the temporary reject. */
fun mapReviewUsers(users: List<ResItem>, showRejectTemp: Boolean): ArrayList<UserReviewSupervisorUi> =
    users.mapTo(ArrayList()) { UserReviewSupervisorUi(it.userUsername ?: "", it.userId, showRejectTemp) }
