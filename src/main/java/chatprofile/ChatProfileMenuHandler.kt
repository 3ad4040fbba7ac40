/*
 * Turns chat profile menu actions into confirmation dialogs, navigation effects and use-case
 * calls. It works only through callbacks from its owner: one reads the current state, one applies
 * a transform to it, one emits effects, and one runs suspend work behind a loading indicator.
 * Dialog actions read the state when the dialog opens and capture that snapshot in the confirm
 * callback, so the later call uses those ids even if the state changes in between. Successful
 * calls patch state, reload the profile or show a success snackbar, and exceptions from each
 * launched block go to handleServerError.
 */
package chatprofile

import ir.melvono.baham.ui.chatprofile.ChatProfileContract
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import app.chat.group.ChatRepository
import app.paging.adapter.UseCase
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.ReportType
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import app.model.chat.ChatProfileInfo
import app.channelleave.CheckGroupChatUseCase
import app.channelleave.CreateChatUseCase2
import app.channelleave.LeaveChannelUseCase
import app.channelleave.LeaveChatUseCase
import app.ui.viewext.getStringRes
import app.viewmodel.UiEffect
import app.viewmodel.Effect

/**
 * The callbacks make up the owner's side of the contract. updateState receives a transform from
 * old state to new state, and rebuildTabs derives the tab list from profile info, so tabs can
 * follow changes such as membership.
 */
class ChatProfileMenuHandler(
    private val getState: () -> ChatProfileState,
    private val loadProfile: (Boolean) -> Unit,
    private val rebuildTabs: (ChatProfileInfo?) -> List<ChatProfileContract.ProfileTab>,
    private val updateState: ((ChatProfileState) -> ChatProfileState) -> Unit,
    private val sendEffect: (Effect) -> Unit,
    private val launchWithLoading: (suspend () -> Unit) -> Unit,
    private val handleServerError: (Exception) -> Unit,
    private val leaveChatUseCase: UseCase<LeaveChatUseCase.Params, *>,
    private val deleteChatUseCase: UseCase<LeaveChannelUseCase.Params, ComposeErrorCode>,
    private val warnManagerUseCase: UseCase<CreateChatUseCase2.Params, *>,
    private val toggleFavoriteChatUseCase: UseCase<CheckGroupChatUseCase.Params, *>,
) {

    /**
     * Maps each action to one handler, and any other action falls to the else branch and does
     * nothing. The mapping follows the code, not the names: ToggleMenu flips the menu-expanded
     * flag, DeleteChat opens the report dialog, and RemoveFromFavorites runs the favorite-toggle
     * use case directly with no dialog.
     */
    fun handleIntent(intent: ChatProfileAction2) {
        when (intent) {
            is ChatProfileAction2.ToggleMenu -> updateFavoriteFlag()
            is ChatProfileAction2.LeaveChat -> showLeaveChatDialog()
            is ChatProfileAction2.ClearGroupMessages -> showDeleteChatDialog()
            is ChatProfileAction2.ReportChat -> emitReportChat()
            is ChatProfileAction2.Admins -> emitChatLink()
            is ChatProfileAction2.BlockedUsers -> emitChatIdAction()
            is ChatProfileAction2.ChannelMembers -> emitChatIdEvent()
            is ChatProfileAction2.EditChat -> emitChatSettings()
            is ChatProfileAction2.DeleteChat -> showReportDialog()
            is ChatProfileAction2.RemoveFromFavorites -> launchToggleFavorite()
            is ChatProfileAction2.WarnManager -> showConfirmDialog()
            else -> Unit
        }
    }

    /**
     * Only GROUP gets group wording, so CHANNEL and PRIVATE chats both see the channel title and
     * message.
     */
    fun showLeaveChatDialog() {
        val chat = getState.invoke()
        val isGroup = chat.chatType == ChatProfileType.GROUP
        val titleRes = if (isGroup) R.string.Leave_Group else R.string.Leave_Channel
        val messageRes = if (isGroup) {
            R.string.Are_you_sure_you_want_to_leave_this_group
        } else {
            R.string.Are_you_sure_you_want_leave_this_Channel
        }
        sendEffect(
            UiEffect.ShowDialog(
                title = UiText.StringResource(titleRes),
                message = UiText.StringResource(messageRes),
                confirmText = UiText.StringResource(R.string.Leave),
                cancelText = UiText.StringResource(R.string.cancel),
                onConfirm = { launchLeaveChat(chat) },
            )
        )
    }

    /**
     * The lambda in updateState shadows the captured snapshot, so isMember is cleared on the
     * latest state, not the snapshot. Tabs are rebuilt from that same updated info so they match
     * it. A null profileInfo stays null and rebuildTabs gets null. State is patched before
     * loadProfile(false) runs, so the change shows before the reload completes.
     */
    private fun launchLeaveChat(chat: ChatProfileState) {
        launchWithLoading {
            try {
                leaveChatUseCase.execute(
                    LeaveChatUseCase.Params(chat.chatId, chat.chatType, UserSession.userId)
                )
                updateState { chat ->
                    val updatedInfo = chat.profileInfo?.copy(isMember = false)
                    chat.copy(
                        profileInfo = updatedInfo,
                        tabs = rebuildTabs(updatedInfo),
                    )
                }
                loadProfile(false)
            } catch (e: Exception) {
                handleServerError(e)
            }
        }
    }

    /**
     * Returns without any dialog while profile info is not loaded, because the warning needs the
     * owner id and name from it.
     */
    fun showConfirmDialog() {
        val chat = getState.invoke()
        val info = chat.profileInfo ?: return
        val message = if (chat.chatType == ChatProfileType.GROUP) {
            R.string.Warn_admin_or_moderator_of_group
        } else {
            R.string.Warn_admin_or_moderator_of_channel
        }
        sendEffect(
            UiEffect.ShowDialog(
                title = UiText.StringResource(R.string.confirm_your_action),
                message = UiText.StringResource(message),
                confirmText = UiText.StringResource(R.string.yes),
                cancelText = UiText.StringResource(R.string.Cancel),
                onConfirm = {
                    launchWarnManager(chat, info)
                },
            )
        )
    }

    private fun launchWarnManager(chat: ChatProfileState, info: ChatProfileInfo) {
        launchWithLoading {
            try {
                // A null ownerId is sent as an empty string rather than stopping the call.
                warnManagerUseCase.execute(
                    CreateChatUseCase2.Params(
                        chat.chatId, chat.chatType, info.ownerId?.toString() ?: "",
                        info.name
                    )
                )
                sendEffect(UiEffect.ShowSnackbar(UiText.StringResource(R.string.do_successfully)))
            } catch (e: Exception) {
                handleServerError(e)
            }
        }
    }

    /**
     * Private chats are left unchanged. For groups and channels, the state's showMenuExpanded is
     * inverted through flipFavorite.
     */
    fun updateFavoriteFlag() {
        val favoriteUpdate = getState.invoke().chatType != ChatProfileType.PRIVATE
        if (favoriteUpdate) {
            updateState(::flipFavorite)
        }
    }

    /**
     * A pure transform passed to updateState, so it works on whatever state is current when
     * applied. For example, false becomes true.
     */
    private fun flipFavorite(chat: ChatProfileState): ChatProfileState {
        val toggled = !chat.showMenuExpanded
        return chat.copy(showMenuExpanded = toggled)
    }

    /**
     * Needs loaded profile info and does nothing for private chats. Groups send isPublic as 1 or
     * 0. Channels parse the id as an Int, so "42" becomes 42 and a non-numeric id becomes 0.
     */
    fun emitChatSettings() {
        val chat = getState.invoke()
        val info = chat.profileInfo ?: return
        when (chat.chatType) {
            ChatProfileType.GROUP -> sendEffect(
                ChatProfileAction.OpenEditGroup(
                    chat.chatId,
                    info.name,
                    info.coverImageUrl,
                    if (info.isPublic) 1 else 0,
                    info.description,
                )
            )

            ChatProfileType.CHANNEL -> sendEffect(
                ChatProfileAction.OpenEditChannel(
                    chat.chatId.toIntOrNull() ?: 0,
                    info.name,
                    info.coverImageUrl,
                    info.description,
                    info.link,
                )
            )

            ChatProfileType.PRIVATE -> return
        }
    }

    /**
     * A new reason state is made for each dialog. The text field writes to it and onConfirm reads
     * it, so the confirm action sees what was typed.
     */
    fun showReportDialog() {
        val chat = getState.invoke()
        val isGroup = chat.chatType == ChatProfileType.GROUP
        val titleRes = if (isGroup) R.string.Report_group else R.string.Report_channel
        val message = if (isGroup) R.string.Are_you_sure_report_this_group else R.string.Are_you_sure_report_this_channel
        val reason = mutableStateOf("")
        sendEffect(
            UiEffect.ShowDialog(
                title = UiText.StringResource(titleRes),
                message = UiText.StringResource(message),
                confirmText = UiText.StringResource(R.string.yes),
                cancelText = UiText.StringResource(R.string.Cancel),
                onConfirm = { submitReport(reason, chat) },
                content = { reportReasonContent(reason) }
            )
        )
    }

    /**
     * The check is on string length, so "abcd" is submitted while "abc" or an empty field only
     * shows the prompt snackbar and keeps nothing from the attempt.
     */
    private fun submitReport(reason: MutableState<String>, chat: ChatProfileState) {
        val reasonStr = reason.value
        // The reason must be longer than three characters
        if (reasonStr.length > 3) {
            launchWithLoading {
                try {
                    // The call goes through the use case stored as deleteChatUseCase with the
                    // typed reason. Its ComposeErrorCode result is shown in a server dialog, and
                    // then the member flag is cleared on the current state.
                    val response = deleteChatUseCase.execute(
                        LeaveChannelUseCase.Params(chat.chatId, chat.chatType, reasonStr),
                    )
                    sendEffect(UiEffect.ShowServerDialog(response = response))
                    updateState { chat ->
                        chat.copy(profileInfo = chat.profileInfo?.copy(isMember = false))
                    }
                } catch (ex: Exception) {
                    handleServerError(ex)
                }
            }
        } else {
            sendEffect(
                UiEffect.ShowSnackbar(
                    UiText.StringResource(R.string.Please_enter_the_reason_for_report)
                )
            )
        }
    }

    /**
     * Dialog body composable. Each keystroke updates the shared reason state, which recomposes the
     * field with the new value.
     */
    @Composable
    private fun reportReasonContent(reason: MutableState<String>) {
        Column {
            TextField(
                value = reason.value,
                onValueChange = { setReportReason(reason, it) },
                modifier = Modifier
                    .fillMaxWidth(),
                singleLine = true
            )
        }
    }

    private fun setReportReason(reason: MutableState<String>, value: String) {
        reason.value = value
    }

    /**
     * Unlike the other dialogs, this one takes no snapshot. The chat id is read only when the
     * confirmed work runs.
     */
    fun showDeleteChatDialog() {
        sendEffect(
            UiEffect.ShowDialog(
                title = UiText.StringResource(R.string.DeleteMessageTitle),
                message = UiText.StringResource(R.string.DeleteAllMessages),
                confirmText = UiText.StringResource(R.string.delete),
                cancelText = UiText.StringResource(R.string.Cancel),
                onConfirm = { launchDeleteChat() },
            )
        )
    }

    private fun launchDeleteChat() {
        launchWithLoading {
            try {
                // Waits for the repository request to finish before the success snackbar. A thrown
                // exception skips the snackbar and goes to handleServerError.
                ChatRepository.clearChatHistory(getState.invoke().chatId).executeSuspend()
                sendEffect(
                    UiEffect.ShowSnackbar(UiText.StringResource(R.string.do_successfully))
                )
            } catch (e: Exception) {
                handleServerError(e)
            }
        }
    }

    /**
     * Profile info must be loaded even though only its presence is checked. Private chats return
     * before any effect. The title is resolved to a string here, not passed as a resource.
     */
    fun emitReportChat() {
        val chat = getState.invoke()
        chat.profileInfo ?: return
        val (title, reportType) = when (chat.chatType) {
            ChatProfileType.GROUP -> getStringRes(R.string.Report_this_group) to ReportType.Group
            ChatProfileType.CHANNEL -> getStringRes(R.string.Report_this_channel) to ReportType.Channel
            else -> return
        }
        sendEffect(
            ChatProfileAction.OpenReportActivity(chat.chatId, title, reportType)
        )
    }

    /**
     * Sends only the chat id, with no check on chat type or loaded info.
     */
    fun emitChatIdEvent() {
        val chat = getState.invoke()
        sendEffect(ChatProfileAction.OpenChannelMembers(chat.chatId))
    }

    /**
     * Also sends the chat type along with the id.
     */
    fun emitChatIdAction() {
        val chat = getState.invoke()
        sendEffect(ChatProfileAction.OpenBlockedUsers(chat.chatId, chat.chatType))
    }

    /**
     * Runs even before profile info loads, and in that case name and image are sent as null.
     */
    fun emitChatLink() {
        val chat = getState.invoke()
        val info = chat.profileInfo
        sendEffect(
            ChatProfileAction.OpenAdminList(
                chatId = chat.chatId,
                chatType = chat.chatType,
                name = info?.name,
                imageUrl = info?.coverImageUrl
            )
        )
    }

    /**
     * Runs without confirmation. The state is read twice when the work runs, so the id and the
     * type come from separate reads.
     */
    fun launchToggleFavorite() {
        launchWithLoading {
            try {
                toggleFavoriteChatUseCase.execute(
                    CheckGroupChatUseCase.Params(getState.invoke().chatId, getState.invoke().chatType),
                )
                sendEffect(
                    UiEffect.ShowSnackbar(UiText.StringResource(R.string.do_successfully))
                )
            } catch (e: Exception) {
                handleServerError(e)
            }
        }
    }

}
