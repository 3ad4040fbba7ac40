/*
 * Handles each typed nickname by first clearing the name error, then either hiding suggestions or
 * requesting them from the view model.
 */
package app.chat2

import app.signup.state.SignUpIntent
import app.signup.state.SignUpUiState
import kotlinx.coroutines.flow.FlowCollector

internal class NicknameInputCollector(
    private val viewModel: SignUpViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        checkNickname(value)
    }

    private suspend fun checkNickname(it: String) {
        viewModel.getNameError().emit(null)
        // Blank or short input is rejected: "abc" has count 3, so it resets the terms input and
        // loading and hides suggestions, while "abcd" starts loading and sends a suggestion
        // intent.
        if (it.isBlank() || it.count() < 4) {
            viewModel.getTermsInput().value = false
            viewModel.getSuggestionLoading().value = false
            viewModel.pendingEvents.postValue(SignUpUiState.HideUsernameSuggestion)
        } else {
            viewModel.getSuggestionLoading().value = true
            viewModel.handleState(SignUpIntent.SuggestionIntent(it))
        }
    }
}
