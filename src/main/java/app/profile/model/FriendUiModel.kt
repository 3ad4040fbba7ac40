/*
 * Holds one friend's avatar data for display and turns it into a profile request, passing the
 * numeric id as text.
 */
package app.profile.model

import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder

data class FriendUiModel(
    val profileId : Long,
    val profileImage : String?=null,
    val profileName : String = "",
    val felling : FellingUiModel? = null
){
    /**
     * The image, which may be null, goes through setPic before build; the name defaults to empty.
     */
    fun toProfileRequest(): ProfileRequest = ProfileRequestBuilder(profileId.toString(),profileName).setPic(profileImage).build()
}
