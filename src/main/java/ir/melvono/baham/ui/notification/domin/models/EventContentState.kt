/*
 * Models a notification's content as a sealed set of parcelable cases, each fixing its EventType
 * through the superclass constructor. Follow carries no data, while the other cases carry a post
 * and comment values. toString renders a value as JSON through the shared Gson instance, using the
 * base type.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.os.Parcelable

import app.api.GsonHolder

import kotlinx.parcelize.Parcelize

sealed class EventContentState(val type: EventType) : Parcelable {
    override fun toString(): String = GsonHolder.gson.toJson(this, EventContentState::class.java)

    @Parcelize
    object Follow : EventContentState(EventType.FOLLOW)

    @Parcelize
    data class Like(val post: SimplePostUi) : EventContentState(EventType.LIKE)

    @Parcelize
    data class Comment(val post: SimplePostUi, val parentComment: SimpleCommentUi?, val comment: SimpleCommentUi) : EventContentState(EventType.MY_COMMENT)

    @Parcelize
    data class OtherComment(val post: SimplePostUi, val parentComment: SimpleCommentUi?, val comment: SimpleCommentUi) : EventContentState(EventType.COMMENT)

    @Parcelize
    data class Replay(val post: SimplePostUi, val comment: SimpleCommentUi, val replayComment: SimpleCommentUi) : EventContentState(EventType.REPLAY)
}
