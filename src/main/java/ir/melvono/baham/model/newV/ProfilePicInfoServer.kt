/*
 * Gson model of a user's picture section: bio, gender, profile and cover image locations, user id,
 * a nullable private-chat flag and username, read by server JSON names.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class ProfilePicInfoServer(
    @SerializedName("StatusText")
    var bio: String?,

    @SerializedName("user_gender")
    var gender: GenderTypeServer?,

    @SerializedName("PicLocation")
    var imageProfileUri: String?,

    @SerializedName("cover_location")
    var coverProfileUri: String?,

    @SerializedName("user_id")
    val userId: Long,

    @SerializedName("plock")
    val privateChatStatus: Int?,

    @SerializedName("user_username")
    var userName: String
)
