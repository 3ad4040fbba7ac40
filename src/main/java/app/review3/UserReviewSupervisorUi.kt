/*
 * Holds one user row for supervisor review, with accepting, rejecting and temporary rejecting
 * flags that default to false.
 */
package app.review3

import app.paging.adapter.ChatItem2

data class UserReviewSupervisorUi(
    val userName: String,
    val userId: String,
    val isShowRejectTemp: Boolean,
    var isAccepting: Boolean = false,
    var isRejecting: Boolean = false,
    var isRejectingTemp: Boolean = false,
) : ChatItem2()
