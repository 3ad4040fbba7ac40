package app.editprofile

import app.paging.adapter.UiEvent
import app.profile.action.ProfileEditIntent

/**
 * Routes each ProfileEditIntent to its matching resume function on the view model. A UiEvent that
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
                viewModel.resumePrepareFields()
            }

            is ProfileEditIntent.DeleteCoverIntent -> {
                // Deleting the cover goes through resumeClearState, not a media deletion path.
                viewModel.resumeClearState(event)
            }

            is ProfileEditIntent.DeleteImageGalleryIntent -> {
                viewModel.resumeDeleteMedia(event)
            }

            is ProfileEditIntent.ReplaceImageGalleryIntent -> {
                viewModel.resumeUpdateMediaAt(event)
            }

            is ProfileEditIntent.SubmitStudyIntent -> {
                viewModel.resumeSaveStudy(event)
            }

            is ProfileEditIntent.SubmitGalleryIntent -> {
                viewModel.resumeAddMediaItem(event)
            }

            is ProfileEditIntent.SubmitCoverIntent -> {
                // A cover submission is handled by resumeSaveTitle; keep this mapping in step with
                // the view model.
                viewModel.resumeSaveTitle(event)
            }


            is ProfileEditIntent.UploadMediaImageIntent -> {
                viewModel.resumeUploadMedia(event)
            }

            is ProfileEditIntent.CompressImageMediaIntent -> {
                // Compressing an image is handled by resumeAttachMedia; uploading is a separate
                // intent.
                viewModel.resumeAttachMedia(event)
            }

            is ProfileEditIntent.SubmitMarriedIntent -> {
               viewModel.resumeSaveMarried(event)
            }

            is ProfileEditIntent.SubmitGenderIntent -> {
                viewModel.resumeSaveGender(event)
            }

            is ProfileEditIntent.SubmitBioIntent -> {
                viewModel.resumeSaveBio(event)
            }

            is ProfileEditIntent.SubmitUserNameIntent -> {
                // Username submits go through resumeSaveProfile rather than a username-specific
                // function.
                viewModel.resumeSaveProfile(event)
            }

            is ProfileEditIntent.SubmitNameIntent -> {
                viewModel.resumeSaveFirstName(event)
            }

            is ProfileEditIntent.SubmitAgeIntent -> {
                viewModel.resumeSaveAge(event)
            }

            is ProfileEditIntent.SubmitJobIntent -> {
                viewModel.resumeSaveJob(event)
            }

            is ProfileEditIntent.SubmitCityIntent -> {
                viewModel.resumeSaveCity(event)
            }


        }
    }
}
