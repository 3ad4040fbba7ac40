/*
 * Sealed set of one-off actions an edit-profile screen can emit as UiState, each a data class
 * carrying what the matching selector, dialog or image step needs.
 */
package app.profile.action

import app.paging.adapter.UiState
import ui.menu.MenuItem2
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType
import ir.melvono.baham.ui.profileEdit.EditCityUiModel

sealed class EditProfileAction : UiState() {
        data class OpenGenderSelector(val actions: List<MenuItem2>) : EditProfileAction()
        /**
         * oldTimeStamp is nullable, unlike newTimeStamp in OpenAgeTypeSelector.
         */
        data class OpenAgeSelector(val oldTimeStamp: String?) : EditProfileAction()
        data class OpenCitySelector(val oldTimeStamp: EditCityUiModel?) : EditProfileAction()
        data class OpenMarriedSelector(val actions: List<MenuItem2>) : EditProfileAction()
        data class OpenAgeTypeSelector(val newTimeStamp: String) : EditProfileAction()
        data class DisplayNeedGoldenUserForUpdateUserName(val serverData: ServerJson) : EditProfileAction()
        data class DisplayNeedCoinForUpdateUserName(val serverData: ServerJson) : EditProfileAction()
        data class GalleryMenuAction(val actions: List<MenuItem2>) : EditProfileAction()
        /**
         * replaceIndex defaults to null, so callers can build this with only a media type and
         * index.
         */
        data class SelectImageMedia(
                val mediaType: EditProfileMediaType,
                val index: Int,
                val replaceIndex: Int? = null
        ):EditProfileAction()
 /**
  * Carries the picked MediaData with the same position fields; replaceIndex has no default here
  * and must be passed, even as null.
  */
 data class CropImageMedia(
                val media: MediaData,
                val mediaType: EditProfileMediaType,
                val index: Int,
                val replaceIndex: Int?,
        ):EditProfileAction()
}
