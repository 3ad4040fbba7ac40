/*
 * Defines the states the signup screen can render, as a sealed hierarchy under UiState. States
 * without a payload are singletons, and the others are data classes, so states with equal fields
 * compare equal.
 */
package app.signup.state

import app.paging.adapter.UiState
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType

sealed class SignUpUiState : UiState() {
    data object Idle : SignUpUiState()
    data object CloseSignUp : SignUpUiState()
    data object SelectAge : SignUpUiState()
    data object OpenCitySignUpSelector : SignUpUiState()
    data class OpenAgeTypeSelector(val newTimeStamp: String) : SignUpUiState()
    data object HideUsernameSuggestion : SignUpUiState()
    data class SignUpCompleted(val message: String) : SignUpUiState()
    /**
     * The star projection means elements can only be read as Any?, so consumers must check their
     * types.
     */
    data class GalleryMenuAction(val actions: List<*>) : SignUpUiState()

    data class SignUpUserSuggestionState(
        val users: ArrayList<String>,
    ): SignUpUiState()
    /**
     * replaceIndex defaults to null here, whereas CropImageMedia requires it to be passed
     * explicitly.
     */
    data class SelectImageMedia(
        val mediaType: EditProfileMediaType,
        val index: Int,
        val replaceIndex: Int? = null
    ) : SignUpUiState()

    data class CropImageMedia(
        val media: MediaData,
        val mediaType: EditProfileMediaType,
        val index: Int,
        val replaceIndex: Int?
    ) : SignUpUiState()
}
