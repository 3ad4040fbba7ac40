package app.review3

import app.paging.adapter.ChatItem2

/**
 * Row for a user awaiting supervisor review; the flags are mutable so a row can show an action in
 * progress.
 */
data class UserReviewSupervisorUi(
    val userName: String,
    val userId: String,
    val showRejectTemp: Boolean,
    var accepting: Boolean = false,
    var rejecting: Boolean = false,
    var rejectingTemp: Boolean = false,
) : ChatItem2()
