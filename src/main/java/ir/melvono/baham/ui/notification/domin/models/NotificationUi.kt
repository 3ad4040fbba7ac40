/*
 * Describes one notification event and turns it into the request for the screen to open. Each
 * getter switches on the kind of event content: follows point at users, and every other kind
 * points at a post and sometimes a comment. getItemRequest chooses the target and hands follow
 * events to getUserRequest. The id getters pull out the post and comment ids that the target
 * needs.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.os.Parcelable
import app.paging.adapter.ChatItem2
import ir.melvono.baham.ui.feed.message.newMessage.PostRequest
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.users.state.UsersRequest
import ir.melvono.baham.ui.users.state.UsersRequestType
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * seenDate is the only mutable field, and the user-list requests receive its current value.
 */
@Parcelize
data class NotificationUi(
    val eventId: Long,
    val user: SimpleUserUi,
    val user2: SimpleUserUi?,
    val title: String,
    val description: TextWithAttrs?,
    val eventContent: EventContentState,
    val eventTitle: String,
    var seenDate: Date?
) : ChatItem2(), Parcelable {
    fun getUserRequest(): BaseRequest<*, *>? {
        // With no second user, this opens that one user's profile. With user2 set, follows and
        // likes open a list of followers or likers built from seenDate. The comment kinds return
        // null.
        return if (user2 == null) ProfileRequest(user.userId.toString(), user.userName, user.userImage)
        else when (eventContent) {
            is EventContentState.Comment -> {
                null
            }
            is EventContentState.Follow -> {
                UsersRequest(UsersRequestType.EventFollower(seenDate))
            }
            is EventContentState.Like -> {
                UsersRequest(
                    UsersRequestType.EventLiker(
                        seenDate,
                        eventContent.post
                    )
                )
            }
            is EventContentState.OtherComment -> {
                null
            }
            is EventContentState.Replay -> {
                null
            }
        }
    }

    /**
     * Follow always yields null. The other kinds still yield null when their post has no preview.
     */
    fun getPostPreview() = when (eventContent) {
        is EventContentState.Comment -> eventContent.post.postPreview
        is EventContentState.Follow -> null
        is EventContentState.Like -> eventContent.post.postPreview
        is EventContentState.OtherComment -> eventContent.post.postPreview
        is EventContentState.Replay -> eventContent.post.postPreview
    }

    /**
     * A comment with a parent gives the parent's id. For example, comment 7 under comment 3 gives
     * 3, and a top-level comment 5 gives 5.
     */
    fun getCommentId(): Long? = when (eventContent) {
        is EventContentState.Comment -> {
            (eventContent.parentComment ?: eventContent.comment).commentId
        }
        is EventContentState.Follow -> {
            null
        }
        is EventContentState.Like -> {
            null
        }
        is EventContentState.OtherComment -> {
            (eventContent.parentComment ?: eventContent.comment).commentId
        }
        is EventContentState.Replay -> {
            eventContent.comment.commentId
        }
    }

    /**
     * This pairs with getCommentId: comment 7 under comment 3 gives 7, and a top-level comment 5
     * gives null. Replay events read replayComment instead.
     */
    fun getReplayCommentId() = when (eventContent) {
        is EventContentState.Comment -> {
            if (eventContent.parentComment != null) eventContent.comment.commentId else null
        }
        is EventContentState.Follow -> {
            null
        }
        is EventContentState.Like -> {
            null
        }
        is EventContentState.OtherComment -> {
            if (eventContent.parentComment != null) eventContent.comment.commentId else null
        }
        is EventContentState.Replay -> {
            eventContent.replayComment.commentId
        }
    }

    /**
     * Follow is the only kind without a post.
     */
    fun getPostId() = when (eventContent) {
        is EventContentState.Comment -> {
            eventContent.post.postId
        }
        is EventContentState.Follow -> {
            null
        }
        is EventContentState.Like -> {
            eventContent.post.postId
        }
        is EventContentState.OtherComment -> {
            eventContent.post.postId
        }
        is EventContentState.Replay -> {
            eventContent.post.postId
        }
    }

    /**
     * Every post-related kind wraps this whole notification in a PostRequest. Follows may get a
     * single profile or a follower list, depending on user2.
     */
    fun getItemRequest(): BaseRequest<*, *>? = when (eventContent) {
        is EventContentState.Comment -> {
            PostRequest(this)
        }
        is EventContentState.Follow -> {
            getUserRequest()
        }
        is EventContentState.Like -> {
            PostRequest(this)
        }
        is EventContentState.OtherComment -> {
            PostRequest(this)
        }
        is EventContentState.Replay -> {
            PostRequest(this)
        }
    }
}
