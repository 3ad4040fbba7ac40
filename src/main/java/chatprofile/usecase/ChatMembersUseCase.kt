/*
 * Loads one page of users for a chat profile, starting at the given offset: channel admins for
 * channels and members for groups. Each raw LikerList entry is mapped to UserUI, flagged as owner
 * when its user_id equals chatOwnerId and as manager when chatManagers contains it. requestAdmins
 * and requestMembers share the same check on the response. Each throws an exception built from the
 * response text when the result is checked or its parsed code reports an error.
 */
package chatprofile.usecase

import app.paging.adapter.BaseUseCase
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import pt.UserMapper
import user.ui.UserUI
import app.api.ApiService

/**
 * Use case for loading chat members or channel admins.
 */
class ChatMembersUseCase : BaseUseCase<ChatMembersUseCase.Params, List<UserUI>>() {

    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val chatManagers: List<Long>?,
        val chatOwnerId: Long?,
        val offset: Int
    )

    companion object {}

    override suspend fun execute(params: Params): List<UserUI> =
        when (params.chatType) {
            ChatProfileType.CHANNEL -> requestAdmins(params.chatId, params.offset)
            ChatProfileType.GROUP -> requestMembers(params.chatId, params.offset)
            else -> TODO()
        }
            .map { item ->
                val isOwner = params.chatOwnerId == item.user_id
                // A null chatManagers list gives false, so no user is flagged as manager.
                val isManager = params.chatManagers?.contains(item.user_id) == true
                UserMapper.mapUser(item, isManager, isOwner)
            }

    private suspend fun requestAdmins(chatId: String, offset: Int): List<LikerList> {
        val result = ApiService.getChannelMembers(chatId, offset.toString(), null).executeSuspend()
        val errorCode = ComposeErrorCode.parse(result.text)
        val isRetryable = errorCode?.isError == true
        if (result.isChecked || isRetryable) {
            throw ComposeErrorFactory.createFromResponse(result.text)
        }
        // A null value gives an empty page instead of an error.
        return ((result.value as List<LikerList>?) ?: emptyList())
    }

    private suspend fun requestMembers(chatId: String, offset: Int): List<LikerList> {
        // Groups use a separate endpoint that takes only the chat id and the offset as a string.
        val result = ApiService.getMoreGroupMembers(chatId, offset.toString()).executeSuspend()
        val errorCode = ComposeErrorCode.parse(result.text)
        val isRetryable = errorCode?.isError == true
        if (result.isChecked || isRetryable) {
            throw ComposeErrorFactory.createFromResponse(result.text)
        }
        return ((result.value as List<LikerList>?) ?: emptyList())
    }
}
