package app.editprofile

import app.paging.adapter.UiEvent
import app.profile.action.ProfileEditIntent

/**
 * Routes each ProfileEditIntent to its matching function on the view model. A UiEvent that
 * is not one of these intents is ignored because the when has no else branch.
 */
class EditProfileEffectHandler(
    private val event: UiEvent,
    private val viewModel: EditProfileViewModel
) {


    /**
     * Runs one effect per call, so ordering between intents depends on the caller.
     */
    suspend fun invokeEffect() {
        when (event) {
            is ProfileEditIntent.InitIntent -> {
                viewModel.prepareFields()
            }

            is ProfileEditIntent.DeleteCoverIntent -> {
                // Deleting the cover goes through deleteCover, not a media deletion path.
                viewModel.deleteCover(event)
            }

            is ProfileEditIntent.DeleteImageGalleryIntent -> {
                viewModel.deleteMedia(event)
            }

            is ProfileEditIntent.ReplaceImageGalleryIntent -> {
                viewModel.updateMediaAt(event)
            }

            is ProfileEditIntent.SubmitStudyIntent -> {
                viewModel.saveStudy(event)
            }

            is ProfileEditIntent.SubmitGalleryIntent -> {
                viewModel.addMediaItem(event)
            }

            is ProfileEditIntent.SubmitCoverIntent -> {
                // A cover submission is handled by saveCover; keep this mapping in step with
                // the view model.
                viewModel.saveCover(event)
            }


            is ProfileEditIntent.UploadMediaImageIntent -> {
                viewModel.uploadMedia(event)
            }

            is ProfileEditIntent.CompressImageMediaIntent -> {
                // Compressing an image is handled by attachMedia; uploading is a separate
                // intent.
                viewModel.attachMedia(event)
            }

            is ProfileEditIntent.SubmitMarriedIntent -> {
               viewModel.saveMarried(event)
            }

            is ProfileEditIntent.SubmitGenderIntent -> {
                viewModel.saveGender(event)
            }

            is ProfileEditIntent.SubmitBioIntent -> {
                viewModel.saveBio(event)
            }

            is ProfileEditIntent.SubmitUserNameIntent -> {
                // Username submits go through saveProfile rather than a username-specific
                // function.
                viewModel.saveProfile(event)
            }

            is ProfileEditIntent.SubmitNameIntent -> {
                viewModel.saveFirstName(event)
            }

            is ProfileEditIntent.SubmitAgeIntent -> {
                viewModel.saveAge(event)
            }

            is ProfileEditIntent.SubmitJobIntent -> {
                viewModel.saveJob(event)
            }

            is ProfileEditIntent.SubmitCityIntent -> {
                viewModel.saveCity(event)
            }


        }
    }
}
