/*
 * Submits a nickname to the invite lookup and publishes the result through the view model's error,
 * availability and saving flows. A successful lookup with a non-blank message marks the nickname
 * available and posts a success toast. An error response, a blank message or an exception yields
 * the not-available error instead.
 */
package app.chat2

import app.account.InviteLookup
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UIEvent
import kotlinx.coroutines.flow.FlowCollector

internal class NicknameSubmitCollector(
    private val viewModel: SignUpViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        submitNickname(value)
    }

    private suspend fun submitNickname(value: String) {
        val normalizedNickname = viewModel.normalizeText(value)
        // When normalization changes the text, the normalized text is stored in the code input and
        // nothing is looked up for this value.
        if (normalizedNickname != value) {
            viewModel.getCodeInput().value = normalizedNickname
        } else {
            val submittedNickname = normalizedNickname.trim()
            if (submittedNickname.isEmpty()) {
                viewModel.getErrorState().emit(null)
                viewModel.isNicknameAvailable.emit(false)
                viewModel.getSavingFlag().emit(false)
            } else {
                viewModel.getSavingFlag().emit(true)
                viewModel.getErrorState().emit(null)
                viewModel.isNicknameAvailable.emit(false)
                try {
                    val response: ServerJson = viewModel.inviteLookup.lookupInvite(InviteLookup.InviteRequest(submittedNickname))
                    // Blank data falls back to str: data "" with str "ok" gives "ok". If both are
                    // null or blank, the response counts as unavailable.
                    val message = response.data?.ifBlank { null } ?: response.str
                    if (response.IsError() || message.isNullOrBlank()) {
                        viewModel.getErrorState().emit(getStringRes(R.string.account_not_available))
                        viewModel.isNicknameAvailable.emit(false)
                    } else {
                        viewModel.getErrorState().emit(null)
                        viewModel.isNicknameAvailable.emit(true)
                        viewModel.uiEvents
                            .postValue(UIEvent.Toast(message, ToastType.Success))
                    }
                } catch (e: Exception) {
                    viewModel.getErrorState().emit(getStringRes(R.string.account_not_available))
                    viewModel.isNicknameAvailable.emit(false)
                } finally {
                    // Runs on success, error and exception alike, so the saving flag raised before
                    // the lookup is cleared on every path through the lookup.
                    viewModel.getSavingFlag().emit(false)
                }
            }
        }
    }
}
