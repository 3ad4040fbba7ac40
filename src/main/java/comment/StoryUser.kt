/*
 * Gson model for a user shown with stories. Properties without SerializedName (felling,
 * lastStoryId, lastStoryTime) are read from JSON keys with their own names.
 */
package comment

import com.google.gson.annotations.SerializedName
import entity.UserInfo

class StoryUser(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("user_username") val userName: String,
    @SerializedName("Profile_Picture") val userImage: String,
    val felling: String?,
    @SerializedName("UColor") val userColor: String?,
    val lastStoryId: Long?,
    val lastStoryTime: Long?
): UserInfo
