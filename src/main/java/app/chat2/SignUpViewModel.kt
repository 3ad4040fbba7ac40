package app.chat2

import app.paging.adapter.UiEvent
import app.signup.state.SignUpIntent
import kotlinx.coroutines.CoroutineScope

interface SignUpViewModel: BaseView {
    // Passes when a value is present, when it is not required, or when the check is overridden.
    object BlankCheckLambda : suspend (Boolean, String?, Boolean) -> Boolean {
        /**
         * Arguments are (required, value, forceNonEmpty) in that order; swapping the two Booleans
         * changes which inputs pass.
         */
        override suspend fun invoke(required: Boolean, value: String?, forceNonEmpty: Boolean): Boolean {
            // Example: required true, value "  ", forceNonEmpty false gives false; the same with
            // forceNonEmpty true gives true. A null value counts as blank.
            return !value.isNullOrBlank() || !required || forceNonEmpty
        }
    }
    // Routes a sign-up intent to the matching view model handler.
    data class EventHandlerLambda(
        private val event: UiEvent,
        private val viewModel: SignUpViewModel
    ) : suspend (CoroutineScope?) -> Unit {

        override suspend fun invoke(scope: CoroutineScope?) {
            // The when has no else branch, so an event matching none of these intents does
            // nothing, and the scope argument is never read here.
            when (event) {
                is SignUpIntent.Init -> viewModel.startObservers()
                is SignUpIntent.SuggestionIntent -> viewModel.handleUsername(event.userId)
                is SignUpIntent.IdentifiedIntent -> viewModel.setUsername(event.value)
                is SignUpIntent.CompressImageMediaIntent -> viewModel.handleMediaPick(event)
                is SignUpIntent.UploadMediaImageIntent -> viewModel.handleProfileImage(event)
                is SignUpIntent.SubmitGalleryIntent -> viewModel.handleTagAdd(event)
                is SignUpIntent.ReplaceImageGalleryIntent -> viewModel.handleMediaUpload(event)
                is SignUpIntent.DeleteImageGalleryIntent -> viewModel.handleMediaRemove(event)
                is SignUpIntent.CheckInviteCode -> viewModel.handleCityAction(event)
                is SignUpIntent.SignUpSubmit -> viewModel.handleSubmitClick(event)
            }
        }
    }


}
