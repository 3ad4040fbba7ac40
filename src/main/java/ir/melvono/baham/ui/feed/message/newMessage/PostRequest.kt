/*
 * A parcelable request that opens one post in MessageActivity. It carries a NotificationUi.
 * toBundle flattens the post, comment and reply ids into intent extras, and start launches the
 * activity with them. A second constructor opens a post from a SimplePostUi by wrapping it in a
 * placeholder notification.
 */
package ir.melvono.baham.ui.feed.message.newMessage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.helpers.UserSession
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.NotificationUi
import ir.melvono.baham.ui.notification.domin.models.SimplePostUi
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.users.UsersActivity
import kotlinx.parcelize.Parcelize
import ui.users.UsersFragment

@Parcelize
class PostRequest(
    val data: NotificationUi
) : BaseRequest<UsersFragment, UsersActivity>(), Parcelable {

    /**
     * Ids of -1 and blank strings fill the notification fields. Only the post, through the Like
     * content, and its text carry real data, so the bundle's MessageOwnerID comes out as -1.
     */
    constructor(postInfo: SimplePostUi) : this(
        NotificationUi(
            eventId = -1,
            user = SimpleUserUi(
                userId = -1,
                userName = "",
                userImage = ""
            ),
            user2 = null,
            title = "",
            description = postInfo.textWithAttrs,
            eventContent = EventContentState.Like(postInfo),
            eventTitle = "",
            seenDate = null
        )
    )

    override fun toBundle(): Bundle {
        // The "comment" flag is true only when the notification names a comment. Absent ids are
        // sent as -1L, so a post-only event yields id=postId, commentId=-1 and replayCommentId=-1.
        val hasComment = data.getCommentId() != null
        val postId = data.getPostId() ?: -1L
        val commentId = data.getCommentId() ?: -1L
        val replayCommentId = data.getReplayCommentId() ?: -1L
        val messageOwnerID = data.user.userId
        return Bundle().apply {
            putBoolean("comment", hasComment)
            putInt("mystatus", -1)
            putSerializable("PostArea", PostArea.NotificationManager)
            putLong("MOwnerID", UserSession.userIdValue)
            putLong("id", postId)
            putLong("commentId", commentId)
            putLong("replayCommentId", replayCommentId)
            putLong("MessageOwnerID", messageOwnerID)
        }
    }

    override fun start(context: Context?) {
        val intent = Intent(context, MessageActivity::class.java).apply {
            putExtras(this@PostRequest.toBundle())
        }
        context?.startActivity(intent)
    }
}
