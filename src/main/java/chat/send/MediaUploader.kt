package chat.send

import android.util.Log
import app.chat.ApiServices
import app.muc.AppSchedulers
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatMsgDbResult
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import app.ui.viewext.toJsonSafe
import kotlin.math.abs
import ir.melvono.baham.enums.MediaTypes
import app.api.RemoteCall
import app.helpers.UserSession
import app.upload.UploadManager
import app.upload.UploadProgressTracker
import app.paging.adapter.BaseUseCase

class MediaUploader(private val onUploadResult: suspend (SendMessage) -> Unit) :
    BaseUseCase<List<SendMessage>, Unit>(UseCaseStrategyType.PARALLEL) {

    override suspend fun execute(input: List<SendMessage>) {
        uploadMessageMedia(input)
    }

    private suspend fun uploadMessageMedia(message: List<SendMessage>) {
        // پیش از شروع، پیشرفت آپلود پیام‌های دارای رسانه صفر می‌شود
        message.map { sendMessage ->
            if (!sendMessage.error && !sendMessage.message.mediaNeedUpload.isNullOrEmpty()) {
                // Progress is reset for every pending upload before the first upload begins, so
                // messages still waiting their turn show zero. A null messageID falls back to key
                // 0L, which all such messages then share.
                UploadProgressTracker.setProgress(sendMessage.message.messageID?.toLong() ?: 0L, 0, null)
            }
            sendMessage
        }.forEach { sendMessage ->
            val mediaNeedUpload = if (!sendMessage.error) sendMessage.message.mediaNeedUpload else null
            // Messages with an error, or with nothing to upload, skip uploading and go straight to
            // the callback unchanged.
            if (mediaNeedUpload.isNullOrEmpty()) {
                onUploadResult.invoke(sendMessage)
            } else {
                // آماده‌سازی فهرست رسانه‌ها
                val extraData = sendMessage.message.extraDataObject
                // The main media path always comes first. The screenshot, when there is one, is
                // appended as a second path.
                val mediaList = ArrayList(listOf(mediaNeedUpload))
                if (!sendMessage.message.screenshot.isNullOrEmpty()) {
                    mediaList.add(sendMessage.message.screenshot)
                }

                val isFile = extraData?.info?.isFile == true
                // Only non-file media pass their local path as currentUrl. Files always pass null.
                val uploadUrl = if (isFile) null else mediaNeedUpload
                val messageId = sendMessage.message.messageID?.toLong() ?: 0L

                // تعیین نوع مدیا
                val mediaType = MediaTypes.fromChatType(sendMessage.chatType)

                // تعیین chatState بر اساس فرمت فایل
                var chatState: BahamChatState? = null
                // A chat state is only worked out for xmpp messages. For the rest chatState stays
                // null, so no state is sent or reset.
                if (sendMessage.xmpp) {
                    val extension = AppUtils2.fileUtils.getFileExtension(mediaNeedUpload)
                    // Order matters here. File and recorded-audio flags win over the extension,
                    // and a rounded video counts as video whatever its extension. Otherwise a
                    // voice note would match audioExtensions and report SendingAudio.
                    chatState = when {
                        isFile -> BahamChatState.SendingFile
                        extraData?.info?.isRecordedAudio() == true -> BahamChatState.RecordingVoice
                        extraData?.info?.isRoundedVideo == true || extension in Public_Data.videoExtensions -> BahamChatState.SendingVideo
                        extension in Public_Data.audioExtensions -> BahamChatState.SendingAudio
                        extension in Public_Data.imageExtensions -> BahamChatState.SendingPhoto
                        else -> null
                    }
                }

                chatState?.let { state -> sendChatState(sendMessage.chatId.toString(), sendMessage.chatType, state) }

                // log
                Log.d("uploadMsg", "uploadMessageMedia , start, messageId: $messageId , media: ${mediaList.firstOrNull()}")

                // Any exception from the upload is turned into InputError. It then takes the
                // failure branch and gets delivery marked -1 in the DB.
                val result: UploadManager.UploadResult = try {
                    // فراخوانی multi upload
                    UploadManager.uploadFilesAsync(
                        /* paths = */ mediaList,
                        /* mediaType = */ mediaType,
                        /* chatId = */ sendMessage.chatId.toString(),
                        /* messageId = */ messageId,
                        /* hash = */ when (sendMessage) {
                            is SendMessage.NewMessage -> {
                                sendMessage.mediaHash
                            }
                            else -> {
                                null
                            }
                        },
                        /* currentUrl = */ uploadUrl,
                        /* media = */ when (sendMessage) {
                            is SendMessage.NewMessage -> {
                                sendMessage.videoEditedInfo
                            }
                            else -> {
                                null
                            }
                        },
                        /* isFile = */ isFile, false
                    ).executeSuspend()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("uploadMsg", "uploadMessageMedia , error", e)
                    UploadManager.UploadResult.InputError(e)
                }

                Log.d("uploadMsg", "uploadMessageMedia , done, result: $result")

                // پردازش نتیجه آپلود
                if (result is UploadManager.UploadResult.Success) {
                    // موفقیت
                    sendMessage.message.setRealMediaUrl(result.url)
                    if (!result.newPath.isNullOrEmpty()) {
                        sendMessage.message.downloadPath = result.newPath
                        sendMessage.message._Pic = result.newPath
                        sendMessage.message.FileSize = AppUtils2.fileUtils.getFileSize(result.newPath)
                    }

                    if (isFile) {
                        extraData?.fileExtra?.mediaUrl = result.url
                        sendMessage.message.Extra_Data = extraData?.toJsonSafe()
                    }

                    if (AppUtils2.fileUtils.isVideo(result.url)) {
                        val ext = AppUtils2.fileUtils.getFileExtension(result.url)
                        // The screenshot URL is derived from the uploaded video URL. For example,
                        // "x/v.mp4" becomes "x/v.jpg". String.replace swaps every ".mp4" in the
                        // URL, not only the last one.
                        sendMessage.message.Screenshot = result.url.replace(".$ext", ".jpg")
                    }

                    // ذخیره در DB
                    val dbResult: ChatMsgDbResult = MessageDbWriter
                        .perform(
                            MessageDbAction.UpdateFull(
                                sendMessage.message,
                                null,
                                sendMessage.xmpp
                            )
                        ).executeSuspend()

                    val updated = dbResult.updated.firstOrNull()
                    // The message is replaced only when the DB hands back an UpdateFull with a
                    // message. Otherwise the local copy edited above is kept.
                    if (updated is MessageDbAction.UpdateFull && updated.message != null) {
                        sendMessage.message = updated.message
                    }

                    // This runs only after the DB update finishes, so anyone watching the progress
                    // receives the URL after the message has been stored.
                    UploadProgressTracker.setProgress(messageId, 101, result.url)
                } else if (result is UploadManager.UploadResult.Skipped || result is UploadManager.UploadResult.Cancelled) {
                    // آپلود انجام نشد؛ پیام حذف می‌شود
                    if (result is UploadManager.UploadResult.Cancelled) {
                        // Both Skipped and Cancelled delete the message row. Only Cancelled sets a
                        // response text.
                        sendMessage.result.messageResponse = Application.getContext().getString(2131952204)
                    }
                    sendMessage.result.success = false

                    // حذف پیام از DB
                    MessageDbWriter
                        .perform(
                            MessageDbAction.Delete(
                                false,
                                sendMessage.chatType,
                                sendMessage.chatId,
                                sendMessage.xmpp,
                                sendMessage.message.MessageID?.toLong(),
                                sendMessage.message.stanzaId,
                                sendMessage.message
                            )
                        ).executeSuspend()

                } else {
                    // خطای داخلی
                    var errMsg = (result as? UploadManager.UploadResult.UploadError)?.errorMessage
                    // Falls back to a fixed string when the result is not an UploadError or
                    // carries no message.
                    if (errMsg.isNullOrEmpty()) {
                        errMsg = Application.getContext().getString(2131953347)
                    }
                    sendMessage.result.messageResponse = errMsg
                    sendMessage.result.success = false
                    // Only InputError marks the message undelivered (-1) in the DB. An UploadError
                    // leaves the stored row as it was.
                    if (result is UploadManager.UploadResult.InputError) {
                        // بروزرسانی وضعیت تحویل (Deliver) در DB
                        sendMessage.message.JokeDeliver = -1
                        MessageDbWriter.perform(
                            MessageDbAction.UpdateDeliver(
                                false,
                                sendMessage.chatId,
                                sendMessage.chatType,
                                sendMessage.message.JokeDeliver,
                                sendMessage.message.MessageID?.toLong(),
                                null,
                                sendMessage.message.stanzaId,
                                null,
                                sendMessage.message.messageOwnerID ?: UserSession.userId,
                                null
                            )
                        ).executeSuspend()
                    }
                }

                // reset chat state اگر لازم است
                chatState?.let { sendChatState(sendMessage.chatId.toString(), sendMessage.chatType, BahamChatState.active) }

                // ارسال نتیجه به callback
                onUploadResult.invoke(sendMessage)
            }
        }
    }

    // کمکی: ارسال chat state
    fun sendChatState(chatId: String, chatType: ConversationType, state: BahamChatState) {
        // For PV the id is sent as an absolute value, so "-42" is sent as "42". Group ids go out
        // unchanged, and other conversation types send nothing. The requests are not awaited and
        // their results are ignored.
        if (chatType == ConversationType.PV) {
            RemoteCall.subscribe(
                ApiServices.getInstance().sendChatState(abs(chatId.toLong()).toString(), state), null, { })
        } else if (chatType == ConversationType.Group) {
            RemoteCall.subscribe(AppSchedulers.sendChatState(chatId, state), null, { })
        }
    }
}
