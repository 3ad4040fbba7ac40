/*
 * Gives each event type an icon drawable and a title string resource. Gson writes and reads the
 * numeric string names in place of the constant names. MY_COMMENT and COMMENT share both
 * resources.
 */
package ir.melvono.baham.ui.notification.domin.models

import com.google.gson.annotations.SerializedName

import ir.melvono.baham.R

enum class EventType(val resIcon: Int, val resTitleKey: Int) {
    @SerializedName("1")
    LIKE(R.drawable.ic_heart_outline_red, R.string.str_star_post),

    @SerializedName("2")
    MY_COMMENT(R.drawable.ic_comment_dots_regular, R.string.availableCommentActionTitle),

    @SerializedName("3")
    COMMENT(R.drawable.ic_comment_dots_regular, R.string.availableCommentActionTitle),

    @SerializedName("4")
    FOLLOW(R.drawable.ic_star, R.string.str_follow),

    @SerializedName("5")
    REPLAY(R.drawable.ic_reply_all, R.string.str_reply);
}
