/*
 * Gson model that maps the server's user_id, user_username and Profile_Picture keys to Kotlin
 * properties.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class FriendServer(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("user_username") val userName: String,
    @SerializedName("Profile_Picture") val userImage: String
) {

}
