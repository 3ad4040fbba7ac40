/*
 * Gson maps the server's follow and block state codes "0" to "6" onto these constants; an unknown
 * code deserializes to null.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class FollowTypeServer
{
    @SerializedName("0")
    UNFOLLOW,
    @SerializedName("1")
    UNFOLLOW_FOLLOWER,
    @SerializedName("2")
    FOLLOW,
    @SerializedName("3")
    FOLLOW_FOLLOWER,
    @SerializedName("4")
    I_BLOCKED_USER,
    @SerializedName("5")
    USER_BLOCKED_ME,
    @SerializedName("6")
    BLOCKED_EACH_OTHER
}
