/*
 * Drives the chat request sheet and holds the typed text, the error text, a loading flag and an
 * optional follow-up menu item as LiveData. onAction either starts a send through handleState,
 * which launches sendChatRequest, or, when a follow-up item is left from an earlier failure,
 * performs that item and clears it. sendChatRequest checks the trimmed text, builds a chat-request
 * message from the request payload and sends it. Success shows a toast and finishes the screen;
 * failure fills errorText from the server reply and may store a link as popupData. All of this
 * work runs on the main dispatcher in viewModelScope.
 */
package app.chatrequest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import chatrequest.RequestAction
import chatrequest.RequestEvent
import chatrequest.RequestState
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatRequestType
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.SendMessageResult
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.menu.MenuItem2
import chat.send.SendMessageUseCase2
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.getStringRes

class ChatRequestViewModel : BaseViewModel() {

    /**
     * Set only after validation passes, and reset on both the normal path and the exception path.
     */
    val isLoading = MutableLiveData(false)

    val messageText = MutableLiveData("")
    val errorText = MutableLiveData("")
    /**
     * Non-null only after a failed send whose parsed reply had a numeric link, and its presence
     * changes what the next send action does.
     */
    val popupData= MutableLiveData<MenuItem2?>(null)

    /**
     * Called only from the action of the popup item built in sendChatRequest.
     */
    private fun openLinkFromMessage(link: String) {
        uiEvents.value = UIEvent.OpenLink(link)
    }



    override fun onCleared() {

    }


    fun onAction(action: RequestAction) {
        viewModelScope.launch(Dispatchers.Main) {
            when (action) {
                is RequestAction.SendRequestAction -> {


                    // With no pending popup, clear the error, reset the state to Idle and start
                    // the send.
                    if (popupData.value==null){
                        errorText.value = ""
                        pendingEvents.value = RequestState.Idle

                        handleState(RequestEvent.SendRequest)

                    }
                    else{
                        // Otherwise the send action runs the stored item, waits one second, then
                        // clears the error and the item so the next press sends again.
                        pendingEvents.value = RequestState.Idle
                        popupData.value?.perform()
                        delay(1000)
                        errorText.value = ""
                        popupData.value = null

                    }

                }
            }
        }
    }

    suspend fun sendChatRequest() {
        // Null text counts as empty, and surrounding whitespace does not count toward the length
        // check.
        val nameTxt = messageText.value?.trim() ?: ""

        // Needs at least 4 characters after trimming: "abc " trims to "abc", which has 3, so it is
        // rejected with a shake and loading never starts.
        if (nameTxt.length < 4) {
            errorText.value = getStringRes(R.string.TypeAtLeast3)
            pendingEvents.value = (RequestState.ShakeInputText)
            return
        }
        isLoading.value = true
        try {

            // The type is ChatRoom when the payload's fromChatroom is true, otherwise Normal.
            val type = if ((request as SendRequestChatRequest).fromChatroom) ChatRequestType.ChatRoom else ChatRequestType.Normal

            val receiverId = (request as SendRequestChatRequest).userId.toString()
            val groupId = (request as SendRequestChatRequest).userName
            val channelId = (request as SendRequestChatRequest).userImage
            val sendObj = MessageBuilder(receiverId, ConversationType.PV, null, false, channelId, groupId)
                .setText(nameTxt, null).asChatRequest(type).build()

            // The send counts as successful if the result's success list has any entry, whatever
            // its error list holds.
            val sendResult = SendMessageUseCase2().asFlow(arrayListOf(sendObj)).executeSuspend() as SendMessageResult

            if (sendResult.success.isNotEmpty()) {
                uiEvents.value = UIEvent.Toast(getStringRes(R.string.SuccessfulGroupCreation2), ToastType.Success)
                // The short pause lets the toast post before the screen finishes.
                delay(300)
                finishScreen()

            } else {
                // Extract message and parse error JSON if necessary
                val messageResponse = sendResult.error.firstOrNull()?.result?.messageResponse

                val msg = messageResponse?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }

                // Order of choice: the parsed str when it is non-empty, otherwise the generic API
                // error when the raw response is null or empty, otherwise the raw response text.
                errorText.value =if (!msg?.str.isNullOrEmpty()) msg?.str ?: "" else if (messageResponse.isNullOrEmpty()) getStringRes(
                    R.string.api_error_message) else messageResponse

                // A link is kept only if it parses as an integer; link "12" gives MenuItem2(12,
                // …), which opens "12" when performed, while "abc" leaves popupData null.
                msg?.link?.let {link -> link.toIntOrNull()?.let {
                    popupData.value=MenuItem2(it, null, action = {
                        openLinkFromMessage(link)
                    })
                }
                }
            }

            // Reached after both success and failure, so loading clears half a second later in
            // either case.
            delay(500)
            isLoading.value = false
        } catch (e: Exception) {
            // Any exception, including a failed cast or a failed send, shows the connection error
            // and clears loading.
            errorText.value = getStringRes(R.string.ConnectionError)
            isLoading.value = false
            e.printStackTrace()
        }
    }


    /**
     * Matches the TextWatcher onTextChanged signature but uses only s, and any edit clears the
     * current error.
     */
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        errorText.value = ("")
        messageText.value = (s.toString())
    }

    override fun loadData() {}

    /**
     * Every RequestEvent, whatever its subtype, starts a send.
     */
    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is RequestEvent -> {
                    sendChatRequest()
                }
            }
        }
    }
}
