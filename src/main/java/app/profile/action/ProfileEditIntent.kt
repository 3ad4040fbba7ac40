/*
 * Defines the closed set of profile-edit events, each a UiEvent subclass carrying the value it
 * submits, so a `when` over ProfileEditIntent can be exhaustive without an else branch.
 */
package app.profile.action

import android.net.Uri
import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.EditCityUiModel

sealed class ProfileEditIntent : UiEvent() {
    data object InitIntent : ProfileEditIntent() {
        /**
         * Without this override the data object would print its class name, InitIntent, instead of
         * Init.
         */
        override fun toString(): String = "Init"
    }

    data class SubmitGenderIntent(val genderType: GenderType) : ProfileEditIntent()
    data class SubmitAgeIntent(val age: EditAgeUiModel) : ProfileEditIntent()
    data class SubmitMarriedIntent(val marriedType: MarriedType) : ProfileEditIntent()
    data class SubmitNameIntent(val name: String) : ProfileEditIntent()
    /**
     * fromCoin is a var, so it can be reassigned after construction, and as a constructor property
     * it still counts in equals and hashCode.
     */
    data class SubmitUserNameIntent(
        val userName: String,
        var fromCoin: Boolean,
    ) : ProfileEditIntent()


    data class SubmitCityIntent(val age: EditCityUiModel) : ProfileEditIntent()
    data class SubmitStudyIntent(val study: String) : ProfileEditIntent()
    data class SubmitJobIntent(val job: String) : ProfileEditIntent()
    data class SubmitBioIntent(val bio: String?) : ProfileEditIntent()
    data class SubmitCoverIntent(val url: String) : ProfileEditIntent()
    data class SubmitGalleryIntent(
        val url: String,
        val index: Int,
    ) : ProfileEditIntent()

    /**
     * Parameters are index then url, the reverse of SubmitGalleryIntent, so positional arguments
     * must not be copied between the two.
     */
    data class ReplaceImageGalleryIntent(
        val index: Int,
        val url: String,
    ) : ProfileEditIntent()

    /**
     * Unlike CompressImageMediaIntent, the Uri may be null here, while replaceIndex is nullable in
     * both.
     */
    data class UploadMediaImageIntent(
        val path: Uri?,
        val mediaType: EditProfileMediaType,
        val index: Int,
        val replaceIndex: Int?,
    ) : ProfileEditIntent()
    data class CompressImageMediaIntent(
        val image: Uri,
        val mediaType: EditProfileMediaType,
        val index: Int,
        val replaceIndex: Int?,
    ) : ProfileEditIntent()

    data class DeleteImageGalleryIntent(val index: Int) : ProfileEditIntent()

    /**
     * Its fixed toString matches the class name, so logs read the same as with the default.
     */
    data object DeleteCoverIntent : ProfileEditIntent(){
        override fun toString(): String = "DeleteCoverIntent"
    }
}
