/*
 * Gson model of a user's profile response, nesting picture info, profile details, medals,
 * interests and gallery. As an EditProfilable it builds an edit request by first converting itself
 * into the edit-profile UI model, so that conversion decides what the edit screen receives.
 */
package ir.melvono.baham.model.newV

import app.profile.convert.toEditProfileUiModel
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.ui.editProfile.state.EditProfilable
import ir.melvono.baham.ui.editProfile.state.EditProfileInputType
import ir.melvono.baham.ui.editProfile.state.EditProfileRequest

data class UserServer(
    @SerializedName("CFollowing")
    val countFollower: Int?,

    @SerializedName("CFollwer")
    val countFollowing: Int?,

    @SerializedName("Score")
    val score: Int?,

    @SerializedName("ChatStatus")
    val chatStatus: ChatTypeServer?,

    @SerializedName("postCount")
    val postCount: Int?,

    @SerializedName("story")
    val lastStoryId: Long?,

    @SerializedName("CFollowStatus")
    val followStatus: FollowTypeServer?,

    @SerializedName("proflie")
    var profileInfo: ProfileInfoServer?,

    @SerializedName("Pic")
    val userImage: ProfilePicInfoServer,

    @SerializedName("medals")
    val medals: ArrayList<MedalServer>,

    @SerializedName("Golden")
    val golden: GoldenServer?,

    @SerializedName("Interests")
    val interest: List<InterestServer>?,

    @SerializedName("profile_gallery")
    var gallery: List<ProfileGallery>?
) : EditProfilable{
    /**
     * Builds a fresh request on each call; sectionType passes through unchanged and may be null.
     */
    override fun getEditProfileRequest(sectionType: EditProfileInputType?): EditProfileRequest {
        // Calls the imported extension on this instance, so changes to the var fields show up in
        // the next request.
        val ui = toEditProfileUiModel()
        return EditProfileRequest(ui,sectionType)
    }


}
