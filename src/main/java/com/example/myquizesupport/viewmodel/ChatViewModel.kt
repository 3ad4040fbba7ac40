/*
 * Runs a support-ticket chat screen. Methods call PushNotificationApi and send results to the UI
 * through the MutableLiveData fields, and most network methods raise a loading flag before the
 * call and clear it once the reply or failure is handled. Replies with an "ok" status often launch
 * a coroutine on viewModelScope that saves JSON made with gson through api before publishing.
 * Message batches are marked type 1 or 2, and the last type 2 message is saved. A batch ending in
 * type 2 cancels the work tagged "worker_cnm_tag", which uploadMessage schedules through
 * fetchTicketSuspend. getUserInfo and changeReadyAnswers read the ticketId field, so it has to be
 * set before they run.
 */
package com.example.myquizesupport.viewmodel

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import answers.AnswersData
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.utils.workmanager.WorkerCheckNewMessage
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import events.Event
import utils.ChatUtils
import ir.shahab_zarrin.support.R
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.PushNotificationApi
import response.CategoryResponse
import response.ChatMessagesResponse
import response.ReadyAnswersResponse
import response.CloseTicketResponse
import response.TicketUserResponse
import state.AttachmentEvent
import state.ChatMessagesBatch
import state.MessageErrorEvent
import state.MessageSendEvent
import state.UploadProgressEvent

class ChatViewModel : SupportBaseVM() {

    /**
     * Read and written only through getUserId and setUserId; no other method here uses it, and
     * fetchTicketSuspend takes its id from api.userIdFlow instead.
     */
    private var userId: Int? = null
    /**
     * Declared in SupportBaseVM and overridden here. On success, createTicket and selectAnswer
     * leave it true so that loadReadyAnswers clears it after the follow-up fetch.
     */
    override val loading = MutableLiveData<Boolean>()
    /**
     * Carries true on any failure of loadReadyAnswers, createTicket, selectAnswer or getUserInfo,
     * and false once ready answers have been loaded and saved.
     */
    val errorEvent = MutableLiveData<Event<Boolean>>()
    val sendState = MutableLiveData<MessageSendEvent>()
    val messageError = MutableLiveData<MessageErrorEvent>()
    val messagesLoading = MutableLiveData<Boolean>()
    /**
     * The first value is true when the message fetch failed. The second is the server's message,
     * or null when the request itself failed or succeeded.
     */
    val messagesResult = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val readyAnswersLoading = MutableLiveData<Boolean>()
    val answerResult = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val ticketEvent = MutableLiveData<Any?>()
    val chatResponse = MutableLiveData<AnswersData?>()
    val categoryResponse = MutableLiveData<CategoryResponse?>()
    /**
     * Set by uploadMessage once the server accepted the message, after its mediaUrl may have been
     * replaced by the server's fileUrl.
     */
    val sentMessage = MutableLiveData<ChatMessage>()
    val ticketAnswers = MutableLiveData<ReadyAnswersResponse?>()
    val mediaPermission = MutableLiveData<AttachmentEvent>()
    val uploadProgress = MutableLiveData<UploadProgressEvent>()
    val lastMessage = MutableLiveData<Any?>()
    var messages = ArrayList<ChatMessage>()
        private set
    /**
     * Updated only by sendTicketMessage, and only while Support.initialized is true.
     */
    val ticketInfo = MutableLiveData<ChatMessagesResponse.Data.Ticket?>()
    /** The ticket this chat shows; null until one is opened. */
    var ticketId: Int? = null
    /** The tickets closed from this chat. */
    val answeredIds = ArrayList<Int>()
    /** The chat's messages as its list shows them. */
    val messagesLiveData = MutableLiveData<List<ChatMessage>>()
    /** A message written before its ticket was opened, sent once the ticket stands. */
    val pendingMessage = MutableLiveData<ChatMessage?>()
    /** Whether closing the ticket failed (true), with the server's message. */
    val closeTicketResult = MutableLiveData<Pair<Event<Boolean>, String?>>()
    /** A tap on the playing video: pause or resume it. */
    val playPauseEvent = MutableLiveData<Boolean>()
    val userInfoState = MutableLiveData<TicketUserResponse.UserInfo?>()

    fun getUserId(): Int? {
        return userId
    }

    fun setUserId(id: Int?) {
        userId = id
    }

    /**
     * Fetches the ready answers. On an "ok" status it stores them as JSON through api.saveAnswers
     * before publishing them to chatResponse and a false errorEvent; any other reply or a failure
     * publishes a true errorEvent.
     */
    private fun loadReadyAnswers() {
        loading.setValue(true)
        PushNotificationApi.fetchReadyAnswers()
            .subscribe(viewModelScope, { result ->
                if (result.data?.status == "ok" && result.data != null) {
                    viewModelScope.launch {
                        val json = gson.toJson(result.data, AnswersData::class.java)
                        api.saveAnswers(json)
                        chatResponse.setValue(result.data)
                        errorEvent.setValue(Event(false))
                    }
                } else {
                    errorEvent.setValue(Event(true))
                }
                loading.setValue(false)
            }, {
                loading.setValue(false)
                errorEvent.setValue(Event(true))
                Log.e("errorError", "getReadyAnswers: ${it.message}")
            }
            )
    }

    /**
     * Picks permission names by SDK level. API 33 and up asks for READ_MEDIA_VIDEO and
     * READ_MEDIA_IMAGES, API 34 and up adds READ_MEDIA_VISUAL_USER_SELECTED for three in all, and
     * older versions ask only for READ_EXTERNAL_STORAGE. requestMediaPermissions relies on that
     * count of three.
     */
    private fun buildMediaPermissions(): List<String> {
        val permissionsList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) run {
            permissionsList.add(Manifest.permission.READ_MEDIA_VIDEO)
            permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissionsList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            }
        } else {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        return permissionsList
    }

    // Schedules the periodic new-message check unless a non-cancelled one already exists.
    private suspend fun fetchTicketSuspend(context: Context, ticketId: String) {
        withContext(Dispatchers.IO) {
            var active = false
            // get() blocks until WorkManager answers, which is why this runs inside
            // withContext(Dispatchers.IO) rather than on the caller's thread.
            val workInfos = WorkManager.getInstance(context).getWorkInfosByTag("worker_cnm_tag").get()
            // Any state other than CANCELLED counts, finished ones included, so a single succeeded
            // or failed entry under the tag is enough to skip scheduling.
            for (info in workInfos) {
                if (info.state != WorkInfo.State.CANCELLED) {
                    active = true
                }
            }
            if (!active) {
                // Only the first stored id is read. It enqueues one unique request
                // tagged "worker_cnm_tag".
                api.userIdFlow().filterNotNull().take(1).collect { id ->
                    if (id != null) {
                        val inputData = Data.Builder()
                            .putInt("worker_user_id_key", id)
                            .putString("worker_ticket_id_key", ticketId)
                            .build()
                        val constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                        // Runs WorkerCheckNewMessage once a day while a network connection is
                        // available, handing it the user id and ticket id through the input data
                        // built above.
                        val workRequest =
                            PeriodicWorkRequest.Builder(
                                WorkerCheckNewMessage::class.java,
                                1L,
                                TimeUnit.DAYS
                            )
                                .setConstraints(constraints)
                                .setInputData(inputData)
                                .addTag("worker_cnm_tag")
                                .build()
                        // With KEEP, an unfinished unique work of the same name stays and the new
                        // request is dropped, so repeated calls do not restart the one-day period.
                        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                            "worker_cnm_tag",
                            ExistingPeriodicWorkPolicy.KEEP,
                            workRequest
                        )
                    }
                }
            }
        }
    }

    /**
     * Fetches a ticket's messages and turns each server item into a ChatMessage with a type and a
     * formatted time, then hands the reversed list to listener as a ChatMessagesBatch. The
     * post-processing matches sendChatMessages: a batch ending with type 2 cancels the periodic
     * check, and the last type 2 message is saved as JSON.
     */
    fun sendTicketMessage(
        context: Context,
        currentUserId: Int,
        ticketId: String,
        listener: suspend (ChatMessagesBatch) -> Unit
    ) {
        messagesLoading.setValue(true)
        PushNotificationApi.sendMessage(ticketId)
            .subscribe(viewModelScope, { result ->
                if (result.data != null && result.data?.status == "ok") {
                    viewModelScope.launch {
                        val chatMessages = ArrayList<ChatMessage>()
                        val items = result.data?.data?.messages
                        if (items != null) {
                            for (item in items) {
                                // 1: written by this side, 2: received from the other side
                                val messageType = if (item == null || item.userId == null || currentUserId != item.userId) {
                                    if (Support.initialized) {
                                        if (item?.userId != result.data?.data?.ticket?.userId) 1 else 2
                                    } else {
                                        2
                                    }
                                } else {
                                    1
                                }
                                // createdAt is taken as seconds and multiplied by 1000 into
                                // milliseconds before formatting, so 1000 becomes 1000000 ms in
                                // UTC.
                                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                                calendar.timeInMillis = item?.createdAt!!.toLong() * 1000
                                calendar.time
                                chatMessages.add(
                                    ChatMessage(
                                        item.id,
                                        item.message,
                                        null,
                                        null,
                                        null,
                                        item.mediaPath,
                                        null,
                                        messageType,
                                        ChatUtils.formatTime(context, calendar.timeInMillis),
                                        ChatMessage.SendStatus.NULL
                                    )
                                )
                            }
                        }
                        // After reversing, last() below is the item the server listed first.
                        chatMessages.reverse()

                        if (chatMessages.isNotEmpty()) {
                            // When the batch ends with a message from the other side, all work
                            // under the periodic check's tag is cancelled.
                            if (chatMessages.last().type == 2) {
                                WorkManager.getInstance(context).cancelAllWorkByTag("worker_cnm_tag")
                            }
                            // Only the last type 2 message of the reversed list is stored, through
                            // api.saveMessages.
                            val receivedMessages = chatMessages.filter { it.type == 2 }
                            if (receivedMessages.isNotEmpty()) {
                                val json = gson.toJson(receivedMessages.last(), ChatMessage::class.java)
                                api.saveMessages(json)
                            }
                        }
                        // listener is a suspend lambda, so ticketInfo and the success result below
                        // are published only after it returns.
                        listener(ChatMessagesBatch(chatMessages))
                        if (Support.initialized) {
                            ticketInfo.setValue(result.data?.data?.ticket)
                        }
                        messagesLoading.setValue(false)
                        messagesResult.setValue(Pair(Event(false), null))
                    }
                    messagesLoading.setValue(false)
                } else {
                    messagesResult.setValue(Pair(Event(true), result.data?.message))
                    messagesLoading.setValue(false)
                }
            }, {
                messagesLoading.setValue(false)
                messagesResult.setValue(Pair(Event(true), null))
                Log.e("errorError", "sendMessage: ${it.message}")
            })
    }

    /**
     * Collects api.answersFlow for as long as viewModelScope lives. Each JSON string is parsed
     * into AnswersData, and a null value publishes an empty AnswersData so observers still get a
     * value.
     */
    fun observeCategoryPages() {
        viewModelScope.launch {
            api.answersFlow().collect { json ->
                if (json != null) {
                    val answers = gson.fromJson(json, AnswersData::class.java)
                    chatResponse.setValue(answers)
                } else {
                    chatResponse.setValue(AnswersData(ArrayList(), null, null))
                }
            }
        }
    }

    /**
     * Applies the same rules as sendTicketMessage to a batch built elsewhere: cancel the periodic
     * check when the last message is type 2, save the last type 2 message, then call listener.
     */
    fun sendChatMessages(
        context: Context,
        chatMessages: ChatMessagesBatch,
        listener: suspend (ChatMessagesBatch) -> Unit
    ) {
        viewModelScope.launch {
            val allMessages = chatMessages.messages

            if (allMessages.isNotEmpty()) {
                if (allMessages.last().type == 2) {
                    WorkManager.getInstance(context).cancelAllWorkByTag("worker_cnm_tag")
                }

                val receivedMessages = allMessages.filter { it.type == 2 }
                if (receivedMessages.isNotEmpty()) {
                    val json = gson.toJson(receivedMessages.last(), ChatMessage::class.java)
                    api.saveMessages(json)
                }
            }

            listener(chatMessages)
            // Runs only after listener has returned, since listener suspends within this same
            // coroutine.
            api.clearPending()
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS through Dexter. The outcome is only logged; nothing else here
     * changes on grant or denial.
     */
    fun requestNotificationPermission(context: Context) {
        Dexter.withContext(context)
            .withPermission(Manifest.permission.POST_NOTIFICATIONS)
            .withListener(object : PermissionListener {
                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    Log.i("supportNotif", "onPermissionDenied:")
                }

                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    Log.i("supportNotif", "onPermissionGranted:")
                }

                override fun onPermissionRationaleShouldBeShown(
                    request: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // Continues the request at once, so no rationale is shown before the system
                    // dialog.
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }


    /**
     * Requests the permissions from buildMediaPermissions and maps Dexter's report onto
     * mediaPermission as an AttachmentEvent; a null report publishes nothing.
     */
    fun requestMediaPermissions(context: Context) {
        Dexter.withContext(context)
            .withPermissions(buildMediaPermissions())
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?,
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    report?.let {
                        val grantedPermissions = it.grantedPermissionResponses
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            var containsVisualUserSelected = false
                            for (item in grantedPermissions) {
                                if (item.permissionName == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) {
                                    containsVisualUserSelected = true
                                }
                            }
                            // Three grants means all requested permissions were given and full
                            // access follows. A partial grant that includes
                            // READ_MEDIA_VISUAL_USER_SELECTED still allows attaching, but through
                            // Intent.ACTION_PICK. Anything else is refused.
                            if (grantedPermissions.size == 3) {
                                mediaPermission.setValue(AttachmentEvent(true))
                            } else if (containsVisualUserSelected) {
                                mediaPermission.setValue(AttachmentEvent(true, Intent.ACTION_PICK))
                            } else {
                                mediaPermission.setValue(AttachmentEvent(false))
                            }
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                            // On API 33 either media permission alone is enough. For example,
                            // images granted and video denied still yields true.
                            if (grantedPermissions.size > 0) {
                                mediaPermission.setValue(AttachmentEvent(true))
                            } else {
                                mediaPermission.setValue(AttachmentEvent(false))
                            }
                        } else if (it.areAllPermissionsGranted()) {
                            mediaPermission.setValue(AttachmentEvent(true))
                        } else {
                            mediaPermission.setValue(AttachmentEvent(false))
                        }
                    }
                }
            }).check()
    }


    /**
     * Uploads one message, first marking it as sending in sendState and reporting each progress
     * percent through uploadProgress. An "ok" reply publishes the message as sent. Any other
     * reply, or a failure, publishes a MessageErrorEvent for the same message. callback, when
     * given, receives true or false for the outcome.
     */
    fun uploadMessage(
        context: Context,
        chatMessage: ChatMessage,
        ticketId: String,
        callback: ((Boolean) -> Unit)? = null
    ) {
        sendState.setValue(MessageSendEvent(true, chatMessage))
        PushNotificationApi.uploadMessage(
            chatMessage,
            ticketId
        ) { percent ->
            uploadProgress.setValue(UploadProgressEvent(chatMessage, percent))
            Log.i("progress upload", "sendMessage: $percent")
        }
            .subscribe(viewModelScope, { result ->
                if (result.data != null && result.data?.status == "ok") {
                    // The three blocks that follow run only while Support.initialized is false.
                    // Each host callback has its own try, so a throw in one does not stop the
                    // event log or the scheduling that come after.
                    if (!Support.initialized) {
                        try {
                            Support.onPostFCMToken.invoke()
                        } catch (e: Exception) {
                            Log.e("fcmTokenSupport", "sendMessage:(chatViewModel)postFcm ${e.message}")
                        }
                    }
                    if (!Support.initialized) {
                        try {
                            // Example: a message without mediaUrl logs "text". One whose URL
                            // ChatUtils sees as neither image nor video logs a null content value.
                            val type = when {
                                chatMessage.mediaUrl != null -> {
                                    when {
                                        ChatUtils.isImage(chatMessage.mediaUrl) -> "image"
                                        ChatUtils.isVideo(chatMessage.mediaUrl) -> "video"
                                        else -> null
                                    }
                                }
                                else -> "text"
                            }
                            val logEventBundle = Bundle().apply {
                                putString("send_message_content", type)
                            }
                            Support.onLogEvent.invoke("send_message", logEventBundle)
                        } catch (e: Exception) {
                            Log.e("fcmTokenSupport", "sendMessage:(chatViewModel)logEvent ${e.message}")
                        }
                    }
                    // Schedules the periodic new-message check; fetchTicketSuspend skips this if
                    // work under its tag already exists.
                    if (!Support.initialized) {
                        viewModelScope.launch {
                            fetchTicketSuspend(context, ticketId)
                        }
                    }
                    viewModelScope.launch {
                        if (result.data?.data?.message?.fileUrl != null) {
                            // The server's fileUrl replaces mediaUrl only when the reply carries
                            // one; otherwise the message keeps the mediaUrl it was sent with.
                            chatMessage.mediaUrl = result.data?.data?.message?.fileUrl
                        }
                        sentMessage.setValue(chatMessage)
                        sendState.setValue(MessageSendEvent(false, chatMessage))
                        // A false MessageErrorEvent with empty text clears any earlier error shown
                        // for this message.
                        messageError.setValue(MessageErrorEvent(false, "", chatMessage))
                    }
                    callback?.invoke(true)
                } else {
                    val errMsg = result.data?.message ?: ""
                    messageError.setValue(MessageErrorEvent(true, errMsg, chatMessage))
                    callback?.invoke(false)
                }
                sendState.setValue(MessageSendEvent(false, chatMessage))
            }, {
                sendState.setValue(MessageSendEvent(false, chatMessage))
                var message = it.message ?: ""
                val errorMessage = it.message
                // Failure messages containing "unexpected" are shown as the localized no-internet
                // string. Others pass through, and a null message becomes an empty string.
                if (errorMessage != null && errorMessage.contains("unexpected")) {
                    message = context.getString(R.string.s_no_internet)
                }
                messageError.setValue(MessageErrorEvent(true, message, chatMessage))
                Log.e("errorError", "sendMessage: ${it.message}")
                callback?.invoke(false)
            })
    }

    // Allows at most 20 own messages after the last received one.
    fun isUnderMessageLimit(chatMessages: List<ChatMessage>): Boolean {
        // Walks from the end of the list. Types [2, 1, 1] read as 1, 1, 2 and return true at the 2
        // with a count of 2. Twenty type 1 messages with no later 2 return false. An empty list
        // returns true, and types other than 1 and 2 are passed over without counting.
        var userMessageCount = 0

        for (message in chatMessages.reversed()) {
            if (userMessageCount == 20) return false
            if (message.type == 2) return true
            if (message.type == 1) userMessageCount++
        }
        return userMessageCount < 20
    }

    /**
     * Loads the ready answers of one ticket into ticketAnswers. answerResult carries false on
     * success, true with the server's message on a non-"ok" reply, and true with null when the
     * request failed.
     */
    fun fetchAnswers(ticketId: String) {
        readyAnswersLoading.setValue(true)
        PushNotificationApi.fetchAnswers(ticketId)
            .subscribe(viewModelScope, { result ->
                if (result.data?.status == "ok" && result.data != null) {
                    ticketAnswers.setValue(result.data)
                    answerResult.setValue(Pair(Event(false), null))
                } else {
                    answerResult.setValue(Pair(Event(true), result.data?.message))
                }
                readyAnswersLoading.setValue(false)
            }, {
                readyAnswersLoading.setValue(false)
                answerResult.setValue(Pair(Event(true), null))
                Log.e("errorError", "getReadyAnswers: ${it.message}")
            }
            )
    }

    /**
     * Copies the content behind uri into a file named "tempFile" in the cache directory and
     * returns its path, or null when opening or copying throws. Every call writes to the same
     * file, so each copy replaces the previous one.
     */
    fun copyUriToCache(context: Context, uri: Uri): String? {
        val tempFile = File(context.cacheDir, "tempFile")
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            tempFile.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Creates a ticket. On success loadReadyAnswers takes over and later clears loading; otherwise
     * loading is cleared here and errorEvent reports true.
     */
    fun createTicket(title: String, description: String) {
        loading.setValue(true)
        PushNotificationApi.createTicket(title, description)
            .subscribe(viewModelScope, { result ->
                if (result.data?.status == "ok" && result.data != null) {
                    loadReadyAnswers()
                } else {
                    errorEvent.setValue(Event(true))
                    loading.setValue(false)
                }
            }, {
                loading.setValue(false)
                errorEvent.setValue(Event(true))
                Log.e("errorError", "getReadyAnswers: ${it.message}")
            }
            )
    }

    /**
     * Fetches a category. On success it publishes the response, stores through api both the
     * returned category id and the requested id parsed as Int, and passes the returned id to
     * callback. A non-"ok" reply or a failure passes -1.
     */
    fun fetchCategory(categoryId: String, callback: ((Int) -> Unit)?) {
        PushNotificationApi.fetchCategory(categoryId)
            .subscribe(viewModelScope, { result ->
                if (result.data != null && result.data?.status == "ok") {
                    categoryResponse.setValue(result.data)
                    viewModelScope.launch {
                        api.saveCategoryId(result.data?.data?.category?.id!!)
                        api.saveCategory(categoryId.toInt())
                    }
                    callback?.invoke(result.data?.data?.category?.id!!)
                } else {
                    callback?.invoke(-1)
                }
            }, {
                callback?.invoke(-1)
                Log.i("errorError", "createTicket: ${it.message}")
            })
    }

    /**
     * Sends the chosen answer id and, like createTicket, reloads through loadReadyAnswers on
     * success, which also clears loading.
     */
    fun selectAnswer(answerId: String) {
        loading.setValue(true)
        PushNotificationApi.selectAnswer(answerId)
            .subscribe(viewModelScope, { result ->
                if (result.data?.status == "ok" && result.data != null) {
                    loadReadyAnswers()
                } else {
                    errorEvent.setValue(Event(true))
                    loading.setValue(false)
                }
            }, {
                loading.setValue(false)
                errorEvent.setValue(Event(true))
                Log.e("errorError", "getReadyAnswers: ${it.message}")
            }
            )
    }


    /**
     * Closes a ticket. closeTicketResult holds true on failure, so an "ok" status is published as
     * false. onClosed runs only then, and its !! always finds data set, because the status check
     * already needs data to be non-null.
     */
    fun closeTicket(ticketId: String, onClosed: (CloseTicketResponse) -> Unit) {
        messagesLoading.setValue(true)
        PushNotificationApi.closeTicket(ticketId)
            .subscribe(viewModelScope, { result ->
                val ok = result.data?.status == "ok"
                closeTicketResult.setValue(Pair(Event(!ok), result.data?.message))
                if (ok) onClosed(result.data!!)
                messagesLoading.setValue(false)
            }, {
                messagesLoading.setValue(false)
                closeTicketResult.setValue(Pair(Event(true), null))
                Log.e("errorError", "closeTicket: ${it.message}")
            })
    }

    /** Fetches who wrote the open ticket into [userInfoState], then hands over to [onLoaded]. */
    fun getUserInfo(onLoaded: () -> Unit) {
        // Uses the ticketId field. onLoaded runs only after userInfoState has been set; on a
        // non-"ok" reply or a failure only errorEvent reports true.
        PushNotificationApi.getTicketUser(ticketId.toString())
            .subscribe(viewModelScope, { result ->
                if (result.data?.status == "ok") {
                    userInfoState.setValue(result.data?.data)
                    onLoaded()
                } else errorEvent.setValue(Event(true))
            }, {
                errorEvent.setValue(Event(true))
                Log.e("errorError", "getUserInfo: ${it.message}")
            })
    }

    /**
     * Both wrappers pass their request to changeReadyAnswers, which reloads the open ticket's
     * answers on success.
     */
    fun addReadyAnswer(question: String, description: String) = changeReadyAnswers(PushNotificationApi.addReadyAnswer(question, description))

    fun deleteReadyAnswer(answer: AnswersData.AnswerItem) = changeReadyAnswers(PushNotificationApi.deleteReadyAnswer(answer.id.toString()))

    /** Runs a change to the ready answers, then reloads those of the open ticket. */
    private fun changeReadyAnswers(call: network.SupportCall<response.StatusResponse>) {
        readyAnswersLoading.setValue(true)
        // readyAnswersLoading is cleared first so that, on success, fetchAnswers can raise it
        // again for its own request.
        call.subscribe(viewModelScope, { result ->
            readyAnswersLoading.setValue(false)
            if (result.data?.status == "ok") fetchAnswers(ticketId.toString())
            else answerResult.setValue(Pair(Event(true), result.data?.message))
        }, {
            readyAnswersLoading.setValue(false)
            answerResult.setValue(Pair(Event(true), null))
            Log.e("errorError", "readyAnswers: ${it.message}")
        })
    }
}
