/*
 * Defines the events the signup screen can send, as a sealed hierarchy under UiEvent. Singleton
 * objects carry no data, and the data classes carry ids, gallery indexes, URLs or image Uris and
 * compare by value.
 */
package app.signup.state

import android.net.Uri
import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType

sealed class SignUpIntent : UiEvent() {
    data object Init : SignUpIntent()
    data class SuggestionIntent(val userId: String) : SignUpIntent()
    data object SignUpSubmit : SignUpIntent()
    data class DeleteImageGalleryIntent(val index: Int) : SignUpIntent()
    data class ReplaceImageGalleryIntent(val index: Int, val url: String) : SignUpIntent()
    data class CheckInviteCode(val invite:String):SignUpIntent()
    data class UploadMediaImageIntent(
        val path: Uri?,
        val mediaType: EditProfileMediaType,
        val index: Int,
        val replaceIndex: Int?,
    ) : SignUpIntent()

    /**
     * Unlike UploadMediaImageIntent, the image Uri here cannot be null.
     */
    data class CompressImageMediaIntent(
        val image: Uri,
        val mediaType: EditProfileMediaType,
        val index: Int,
        val replaceIndex: Int?
    ) : SignUpIntent()

    data class SubmitGalleyIntent(
        val url: String,
        val index: Int,
    ) : SignUpIntent()

    /**
     * This is abstract rather than sealed, so its subclasses may be declared outside this file,
     * and each must supply value.
     */
    abstract class IdentifiedIntent : SignUpIntent() {
        abstract val value: String
    }
}
