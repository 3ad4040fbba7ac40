package app.chat.privacy

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import errors.ApiException

class ChatPrivacyUpdater : BaseUseCase<ChatPrivacyUpdater.Request, ChatPrivacyUpdater.Answer>() {

    override suspend fun execute(parameters: Request): Answer {
        return updateChatPrivacy(parameters)
    }

    suspend fun updateChatPrivacy(parameters: Request): Answer {
        // 0 opens the chat, 1 closes it
        val chatStatus: Int = if (!parameters.openChatPrivacy) 1 else 0

        val response = ApiService.setPrivacy("private", chatStatus).executeSuspend()
        if (response.isError) {
            throw ApiException(response.error)
        }
        // The local flag is written only after the server call succeeds, so an error leaves the
        // stored state unchanged.
        setChatOpen(chatStatus == 0)
        return Answer(parameters.openChatPrivacy)
    }

    data class Request(val userId: Long,val openChatPrivacy:Boolean)
    data class Answer(val isOpen: Boolean)


    fun isChatOpen():Boolean{
        return AppPreferences.getInstance().getPrimaryColor() == "0"
    }
    fun setChatOpen(boolean: Boolean){
        AppPreferences.getInstance().setSubjectLine(if (boolean) "0" else "1")
    }
}
