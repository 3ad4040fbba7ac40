/*
 * Runs a foreground service that uploads a post's or story's media in the background and then
 * submits the post or story to the server. It keeps one notification and a set of broadcasts in
 * step with each phase. onStartCommand takes the SendMessageModel and builds the notification and
 * receivers. startUpload then runs UploadTask, which uploads photos, then videos, then story audio
 * through UploadManager on a pool thread. When the uploads succeed, onUploadFinished creates any
 * poll through uploadPoll and submits through sendPost, sendVideoPost or sendStoryUpdate, whose
 * reply goes to successCallBack or errorCallback. Results pass between these steps through the
 * _uploaded* fields and the two error flags, and a retry after successful uploads only resubmits,
 * reusing the stored URLs.
 */
package ir.melvono.baham.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.google.firebase.analytics.FirebaseAnalytics
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.enums.CommentStatus
import ir.melvono.baham.enums.MediaType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.MessageExtraData
import ir.melvono.baham.model.PhonePhoto
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.SendMessageModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import app.upload.UploadManager
import app.api.ApiService
import app.api.TextHolder
import app.helpers.Logger
import app.helpers.UserSession
import app.stories.PollViewFactory
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.toJsonSafe
import video.UploadCallback
import video.VideoEditedInfoFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Holds all upload state in instance fields that are used both on the main thread (callbacks,
 * receivers) and on UploadTask's background thread. mBuilder is lateinit and is set only in
 * onStartCommand, so every path that touches the notification assumes a start command has already
 * run.
 */
@SuppressLint("RestrictedApi")
class UploadNotificationService : Service() {
    private lateinit var mNotifyManager: NotificationManager
    /**
     * The single builder that every phase mutates; a change becomes visible only once
     * startForegroundServiceN rebuilds and reposts it.
     */
    lateinit var mBuilder: NotificationCompat.Builder
    /**
     * Set true in onCreate and false in onDestroy; the cancel path checks it before calling
     * stopSelf.
     */
    private var isRunning = false
    /**
     * Set in startUpload from whether the model carries a story; it selects the story branches in
     * uploadMedia, onUploadFinished and uploadPoll, and the media type passed to UploadManager.
     */
    var isStory = false
    /**
     * Both flags are set together by every upload failure and by cancelUpload, and the upload
     * steps check either one. startUpload clears them only before a full re-upload.
     */
    var _uploadingCanceled = false
    var _uploadingError = false
    /**
     * Accumulates photo URLs, each prefixed by a comma, so two uploads give ",a.jpg,b.jpg".
     * prepareAndSendPost and sendStory drop the first character to get "a.jpg,b.jpg".
     */
    private var _uploadedPicUrl = ""
    private var _uploadedAudioUrl: String? = null
    /**
     * Holds the last non-screenshot photo URL or, after uploadVideos, the last video URL.
     * sendVideoPost sends it alone, and prepareAndSendPost checks its length.
     */
    private var _uploadedUrl: String? = null
    var _uploadedUrls: String = ""
    private var _commentStatus: String = CommentStatus.EnableComments.getValue()
    /**
     * Set to 1 when the model is public and 2 when it is not, but only for posts in uploadMedia;
     * stories keep whatever value is already here.
     */
    private var _privacy: Int = 1
    /**
     * Rebuilt by uploadMedia on each full upload, together with the video and audio lists; the
     * photo list can also hold a story screenshot entry.
     */
    private var phonePhotos: ArrayList<PhonePhoto> = ArrayList()
    private var phonePhotosVideo: ArrayList<PhonePhoto> = ArrayList()
    private var phonePhotosAudio: ArrayList<PhonePhoto> = ArrayList()
    private var model: SendMessageModel? = null
    /**
     * Parsed from the VIDEO_INFO extra and attached as videoEditedInfo to a video story's entry.
     */
    private var uploadCallback: UploadCallback? = null
    /**
     * True only while uploadPhotos runs; the progress receiver ignores broadcasts while it is set,
     * and sendProgressBroadcast labels the type from it.
     */
    private var isImage = false
    /**
     * Built in startUpload from the model's poll JSON; its poll feeds uploadPoll for posts, and
     * its JSON form is sent with the post.
     */
    private var messageExtraData: MessageExtraData? = null
    private  lateinit var cancelRetryReceiver: CancelRetryReceiver
    /**
     * Becomes true once every media upload succeeded, so a retry skips re-uploading and only
     * resubmits; onStartCommand resets it on each new start.
     */
    private var _retryUpload = false
    private val logTag = "upl1"
    /**
     * notificationId identifies the foreground notification. NotificationId is the upload id
     * passed to UploadManager and matched against the id carried in progress broadcasts.
     */
    private val notificationId = 985434
    private val NotificationId = 2131954088.toLong()
    companion object{
        // Builds the intent with the post under "DATA" and hands it to ContextCompat.startForegroundService to start the
        // service. onStartCommand reads that same key back.
        fun start(context: Context, sendMessageModel: SendMessageModel) {
            val intent = Intent(context, UploadNotificationService::class.java)
            intent.putExtra("DATA", sendMessageModel)
            ContextCompat.startForegroundService(context, intent)
        }
        // Wraps the story in a SendMessageModel and serializes the optional UploadCallback to a
        // string under VIDEO_INFO, which onStartCommand parses back.
        fun startStory(context: Context, story: Story, l: UploadCallback?) {
            val intent = Intent(context, UploadNotificationService::class.java)
            intent.putExtra("DATA", SendMessageModel(story))
            intent.putExtra("VIDEO_INFO", l?.serialize())
            ContextCompat.startForegroundService(context, intent)
        }
        // Shared across instances and changed at each phase: -4 when the service is created,
        // destroyed or stopped, 0 when the upload task starts, progress values while uploading, -2
        // while submitting, -1 after a successful reply and -3 on any failure.
        var uploadState =-4
        const val MAX_RETRY_COUNT=8
    }


    /**
     * Listens on the local MESSAGE_ACTION broadcast for UploadProgress events. It acts only when
     * the id extra matches NotificationId, the capped Value is neither -1 nor 100, and no photo
     * upload is running. For example, Value 42 shows "%42" on a 42-of-100 bar and is rebroadcast.
     * A missing Action extra fails the cast and lands in the catch.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val i_extras = intent.extras
                val c = intent.getSerializableExtra("Action")
                val theAction = c as BahamChatState
                if (theAction == BahamChatState.UploadProgress && i_extras != null) {
                    var progress = i_extras.getInt("Value")
                    // Caps reported progress at 100, so an overshoot is treated like completion
                    // and skipped below.
                    progress = progress.coerceAtMost(100)
                    // The id arrives as a long; both sides are narrowed to Int before they are
                    // compared.
                    val i = i_extras.getLong("id").toInt()
                    if (i == NotificationId.toInt()) {
                        Logger.log(logTag, "theActions", progress)
                        if (progress != -1 && progress != 100 && !isImage) {
                            mBuilder.setContentText("%$progress")
                            uploadState = progress
                            mBuilder.setProgress(100, progress, false)
                            startForegroundServiceN()
                            sendProgressBroadcast(progress.toString(), "%$progress")
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Runs when a sendMessage, setStories or createPoll request fails without a server reply. It
     * marks the notification failed and dismissible, adds a retry action, and broadcasts the error
     * with showRetry true. The service keeps running, so a later retry broadcast to
     * CancelRetryReceiver resumes from the stored state.
     */
    private val errorCallback: (Throwable) -> Unit = {
        uploadState = -3
            mBuilder.setProgress(0, 0, false)
            mBuilder.setContentTitle(getString(R.string.UploadFailed))
            mBuilder.setContentText(getString(R.string.retry))
            mBuilder.setOngoing(false)
            mBuilder.addAction(
                android.R.drawable.ic_menu_revert,
                getString(R.string.recheck),
                createRetryPendingIntent()
            )
                startForegroundServiceN()
            sendErrorBroadcast(getString(R.string.retry), true)

    }
    /**
     * Handles the server's reply to a post or story submission. An error-free ServerJson sets -1,
     * calls SendMessageActivity.setExpiryTime for posts and stops the service at once. A
     * server-side error, or an exception while reading the reply, keeps the notification for 10000
     * ms before stopping. Either way the notification shows the server's message, its buttons are
     * removed, and a SendPost analytics event is logged with Type Public or Private.
     */
    private var successCallBack: (textH: TextHolder) -> Unit ={
        var delay=10000L
        try {
            Logger.log(logTag, it.text)
            _uploadedPicUrl = ""
            _uploadedUrls = ""
            val js = it.value as ServerJson
            if (!js.IsError()) {
                uploadState = -1
                if (!isStory) SendMessageActivity.setExpiryTime()
                mBuilder.setContentTitle(getString(R.string.PostIsNowOnline))
                delay=0L
            } else {
                uploadState = -3
                mBuilder.setContentTitle(getString(R.string.UploadFailed))
                sendErrorBroadcast(js.getStr(), false)
            }

            mBuilder.setOngoing(false)
            mBuilder.setContentText(js.getStr()).setProgress(0, 0, false).setOngoing(false)
            try {
                // mActions is restricted API, which the class-level suppression covers. Clearing
                // it removes the cancel and retry buttons, and any failure here is ignored.
                mBuilder.mActions.clear()

            } catch (e: Exception) {
            }
            startForegroundServiceN()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val bundle = Bundle()
            // model!! throws when no model is set; the empty catch keeps an analytics failure from
            // blocking the stop below.
            val tp = if (model!!.isPublic) "Public" else "Private"
            bundle.putString("Type", tp)
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("SendPost", bundle)
        } catch (e: java.lang.Exception) {
        }
        AppUtils2.instance.runOnUiThread({
            stopUploadService()
        }, delay)
    }

    /**
     * Submits a text or photo post with the comma-joined photo URLs, the comment and privacy
     * settings from uploadMedia, an empty time and the created poll id, if any.
     */
    private fun sendPost(poll: String?) {
        ApiService.sendMessage(
            model!!.text,
            _uploadedUrls,
            "0",
            "",
            _commentStatus,
            _privacy,
            model!!.support,
            model!!.locationInfo,
            messageExtraData.toJsonSafe(),
            model!!.messageAttrs,
            poll
        )
            .enqueue(null, successCallBack, errorCallback)
    }

    /**
     * Submits the story through setStories. Only when a poll id came back does it first save the
     * poll object's config and the story's extra data. In that case positionPoll is a valid index,
     * because uploadPoll yields a non-empty id only for a poll that sendStory found in
     * objectModels.
     */
    private fun sendStoryUpdate(
        objectModels: ArrayList<StoryObjectModel>?,
        positionPoll: Int,
        model: Story,
        poll: String?
    ) {
        if (!poll.isNullOrEmpty()) {
            if (objectModels != null) {
                val c = objectModels[positionPoll]
                c?.saveConfigModel()
            }
            model.saveExtraData()
        }
        ApiService.setStories(model, poll)
            .enqueue(null, successCallBack, errorCallback)
    }

    /**
     * On success, writes the returned id into the Poll and passes it to the continuation, which
     * submits the post or story. A server error shows the failure, broadcasts it without retry and
     * stops the service after 10000 ms. An unreadable reply marks the failure and broadcasts an
     * empty message.
     */
    private fun handlePollResponse(
        poll: Poll?,
        l: (String?) -> Unit,
        s: TextHolder
    ) {
        try {
            val js = s.value as ServerJson
            if (!js.IsError()) {
                poll?.id = js.getStringMID()
                l(js.getStringMID())
            } else {
                uploadState = -3
                mBuilder.setContentTitle(getString(R.string.UploadFailed))
                mBuilder.setContentText(js.getStr()).setProgress(0, 0, false).setOngoing(false)
                startForegroundServiceN()
                sendErrorBroadcast(js.getStr(), false)
                AppUtils2.instance.runOnUiThread({
                    stopUploadService()
                }, 10000L)
            }
        } catch (e: Exception) {
            uploadState = -3
            mBuilder.setContentTitle(getString(R.string.UploadFailed))
            sendErrorBroadcast("", false)
            e.printStackTrace()
        }
    }

    /**
     * Works like sendPost but sends only _uploadedUrl and the duration in whole seconds by integer
     * division, so 15500 becomes "15".
     */
    private fun sendVideoPost(timeLong: Long, poll: String?) {
        val time = (timeLong / 1000).toString()
        ApiService.sendMessage(
            model!!.text,
            _uploadedUrl,
            "0",
            time,
            _commentStatus,
            _privacy,
            model!!.support,
            model!!.locationInfo,
            messageExtraData.toJsonSafe(),
            model!!.messageAttrs,
            poll
        ).enqueue(null, successCallBack, errorCallback)
    }

    /**
     * Both flags are checked before each photo upload and before the video and audio steps, so
     * uploads not yet begun are skipped and uploadMedia returns false. The pending mark uses the
     * same upload id as the transfers.
     */
    private fun cancelUpload() {
        _uploadingError = true
        _uploadingCanceled = true
        Logger.log(logTag, "theActions", "cancelUpload")
        UploadManager.markUploadPending(NotificationId)
    }

    /**
     * Notification action that broadcasts SEND_CANCEL to FileProgressReceiver. It shares request
     * code 24128 with the retry intent, but the different actions keep them as separate
     * PendingIntents.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createCancelPendingIntent(): PendingIntent {
        val action = Intent(this, FileProgressReceiver::class.java).setAction("ir.melvono.baham.SEND_CANCEL")
        val imageRequestCode = 24128
        return PendingIntent.getBroadcast(
            this.baseContext, imageRequestCode, action,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Retry counterpart of the cancel intent; errorCallback and onUploadFinished add it when they
     * show a failure.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createRetryPendingIntent(): PendingIntent {
        val action = Intent(this, FileProgressReceiver::class.java).setAction("ir.melvono.baham.SEND_RETRY")
        val imageRequestCode = 24128
        return PendingIntent.getBroadcast(
            this.baseContext, imageRequestCode, action,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Broadcasts SEND_CANCEL straight to FileProgressReceiver, the same action the cancel button
     * sends, as the service stops.
     */
    private fun sendStopBroadcast() {
        val intent = Intent(this, FileProgressReceiver::class.java).setAction("ir.melvono.baham.SEND_CANCEL")
        sendBroadcast(intent)
    }

    /**
     * showRetry is true for transport failures and failed media uploads, and false when the server
     * rejected the request.
     */
    private fun sendErrorBroadcast(message: String, isRetry: Boolean) {
        val intent = Intent(this, FileProgressReceiver::class.java).setAction("ir.melvono.baham.SEND_ERROR")
        intent.putExtra("message", message)
        intent.putExtra("showRetry", isRetry)
        sendBroadcast(intent)
    }

    /**
     * Joins the photo URLs, then submits only when there were no photos or the last photo URL is
     * longer than 5 characters; otherwise nothing is sent. When the post has a poll, submission
     * waits for createPoll and carries its id.
     */
    private fun prepareAndSendPost() {
        _uploadedUrls = if (_uploadedPicUrl.isNotEmpty()) _uploadedPicUrl.substring(1) else ""
        // && binds tighter than ||, so this reads as (photos present and URL longer than 5) or no
        // photos.
        if (phonePhotos.size > 0 && _uploadedUrl!!.length > 5 || phonePhotos.size == 0) {
            if (!_uploadingError) {
                uploadPoll(messageExtraData?.poll) {
                    sendPost(it)
                }
            } else {
                _uploadingError = true
                _uploadingCanceled = true
            }

        }
    }

    /**
     * Parses the model's poll JSON into messageExtraData. It then either runs a full UploadTask
     * (on the first run, or on a retry after failed uploads) or, when _retryUpload shows the media
     * are already uploaded, goes straight to submission with the stored URLs, repeating
     * onUploadFinished's success branch.
     */
    private fun startUpload() {
        try {
            if (!model?.poll.isNullOrEmpty()) {
                val poll = model?.poll?.let {
                    it.fromJsonSafe(Poll::class.java)
                }
                messageExtraData = MessageExtraData()
                messageExtraData!!.poll = poll
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A full run clears the error flags so the new upload is not stopped by the previous
        // failure.
        if (!_retryUpload) {
            _uploadingError = false
            _uploadingCanceled = false
            isStory = model?.story != null
            val uploadTask = UploadTask()
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            uploadState = -2
            mBuilder.setProgress(0, 0, true)
            mBuilder.setContentText(getString(R.string.Send_YourMessage))
            try {
                mBuilder.mActions.clear()
            } catch (e: Exception) {
            }
            sendProgressBroadcast("-1")
            startForegroundServiceN()
            if (isStory)
                sendStory()
            else if (phonePhotosVideo.isNotEmpty())
                sendVideo()
            else prepareAndSendPost()
        }
    }

    /**
     * Runs l with null at once when there is no poll. Otherwise it creates the poll under the
     * story or posts area and runs l with the new id through handlePollResponse. A transport
     * failure goes to errorCallback and l never runs. An exception while building the request,
     * such as a null poll type, continues with null.
     */
    private fun uploadPoll(poll: Poll?, l: (String?) -> Unit) {
        if (poll == null) {
            l(null)
            return
        }
        try {
            val type = if (isStory) AreaType.Story.getValue() else AreaType.Posts.getValue()
            ApiService.createPoll(
                type,
                poll.type!!.value,
                poll.duration
            ).enqueue(null, { s -> handlePollResponse(poll, l, s) }, errorCallback)

        } catch (e: Exception) {
            e.printStackTrace()
            l(null)
        }
    }

    /**
     * Reports progress to FileProgressReceiver with the first media item's URI as its image; "-1"
     * is sent when the uploads are done and submission begins. The cast assumes the model's media
     * entries are PhonePhoto.
     */
    private fun sendProgressBroadcast(progress: String, msg: String?=null) {
        val intent = Intent(this, FileProgressReceiver::class.java).setAction("ir.melvono.baham.SEND_PROGRESS")
        intent.putExtra("type", if (isImage) "image" else "video")
        if (model!!.media.isNotEmpty())
            intent.putExtra("image", (model!!.media[0] as PhonePhoto).photoUri)
        intent.putExtra("progress", progress)
        if(msg!=null)
            intent.putExtra("message", msg)
        sendBroadcast(intent)
    }

    private fun sendStartBroadcast() {
        val intent = Intent(this, FileProgressReceiver::class.java).setAction("ir.melvono.baham.SEND_START")
        if (model!!.media.isNotEmpty())
            intent.putExtra("image", (model!!.media[0] as PhonePhoto).photoUri)
        sendBroadcast(intent)
    }

    /**
     * Copies the uploaded URLs into the story: picUrl gets the joined photo URLs, mediaUrl the
     * video URL and audio the audio URL, each empty when absent. It then finds the first object
     * whose type PollViewFactory treats as a poll and reads its config as a Poll. Finally it
     * creates that poll and submits the story. With an error flag set, nothing is sent.
     */
    private fun sendStory() {
        _uploadedUrls = if (_uploadedPicUrl.isNotEmpty()) _uploadedPicUrl.substring(1) else ""
        val story = model!!.story
        story!!.picUrl = _uploadedUrls
        story.mediaUrl = _uploadedUrl ?: ""
        story.audio = _uploadedAudioUrl ?: ""
        if (!_uploadingError) {
            var positionPoll = -1
            var poll: Poll? = null
            val objectModels = story.extraData.objects
            try {
                // The poll == null check makes only the first poll object count; positionPoll
                // stays -1 when none is found.
                objectModels?.forEachIndexed { i, c ->
                    if (poll == null && PollViewFactory.isPollType(
                            c.type
                        )
                    ) {
                        poll = c.getConfigModel(Poll::class.java)
                        positionPoll = i
                    }
                }
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }
            uploadPoll(poll, {
                sendStoryUpdate(objectModels, positionPoll, story, it)
            })
        } else {
            _uploadingError = true
            _uploadingCanceled = true
        }
    }

    /**
     * Uses only the first video; the edited duration is taken when it is above 0, otherwise the
     * original duration.
     */
    private fun sendVideo() {
        val videoInfo = phonePhotosVideo[0]
        val time = if (videoInfo.videoEditedTime > 0) videoInfo.videoEditedTime else videoInfo.videoTime
        uploadPoll(messageExtraData?.poll) {
            sendVideoPost(time, it)
        }
    }



    /**
     * uploadState lives in the companion object, so a new instance resets the value left by an
     * earlier one.
     */
    override fun onCreate() {
        super.onCreate()
        isRunning = true
        uploadState = -4
    }

    /**
     * Each unregister is wrapped in a try because cancelRetryReceiver is lateinit; if
     * onStartCommand never ran, reading it or unregistering throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        uploadState = -4
        try {
            unregisterReceiver(cancelRetryReceiver)
        } catch (e: java.lang.Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        } catch (e: java.lang.Exception) {

        }
        isRunning = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 3 is NotificationManager.IMPORTANCE_DEFAULT; creating the same channel id again on
            // later starts does not duplicate it.
            val importance = 3
            val notificationChannel = NotificationChannel(
                "UploadNotification",
                "UploadNotification", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        mBuilder = NotificationCompat.Builder(this, "UploadNotification")
        mBuilder.setOngoing(true)
        // setVisibility(1) is NotificationCompat.VISIBILITY_PUBLIC. setOnlyAlertOnce keeps the
        // many progress reposts from alerting again.
        mBuilder.setContentTitle(this.getString(R.string.Send_YourMessage)).setSmallIcon(android.R.drawable.stat_sys_upload)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle()).setVisibility(1)
        mBuilder.setOnlyAlertOnce(true)
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("MESSAGE_ACTION"))
            // A CancelRetryReceiver left from an earlier start is unregistered before a new one
            // replaces it, so only one stays registered.
            if (::cancelRetryReceiver.isInitialized) runCatching { unregisterReceiver(cancelRetryReceiver) }
            cancelRetryReceiver = CancelRetryReceiver()
            AppUtils2.appUtils.registerReceiverCompat( this,cancelRetryReceiver,
                 IntentFilter("ir.melvono.baham.action.MESSAGE_UPLOAD"))
        } catch (e: java.lang.Exception) {
        }
        // A null intent means a sticky restart. The model then comes from
        // SendMessageActivity.sendMessageModel, which is always cleared afterwards so it is used once.
        if (intent != null) {
            // The DATA extra must hold a SendMessageModel; start and startStory put it there.
            model = intent.getSerializableExtra("DATA") as SendMessageModel
            val info = intent.getStringExtra("VIDEO_INFO") ?: ""
            if (info.isNotEmpty()) {
                val l = UploadCallback()
                l.parse(info)
                uploadCallback = l
            }
        } else {
            if (SendMessageActivity.sendMessageModel != null) model = SendMessageActivity.sendMessageModel
        }
        SendMessageActivity.sendMessageModel = null
        // Every new start begins with a full upload rather than a resubmit.
        _retryUpload = false
        if (model != null) startUpload()
        return START_STICKY
    }

    /**
     * Handles the actionType extra of the MESSAGE_UPLOAD action. "cancel" sets the flags and stops
     * the service. "retry" swaps the notification's buttons for a cancel action and calls
     * startUpload, which either re-uploads or only resubmits depending on _retryUpload.
     */
    inner class CancelRetryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.action != null) {
                    if (intent.action == "ir.melvono.baham.action.MESSAGE_UPLOAD" ) {
                        val actionType = intent.getStringExtra("actionType")
                        if (actionType == "cancel") {
                            cancelUpload()
                            if (isRunning) stopSelf()
                        } else if (actionType == "retry") {
                            try {
                                mBuilder.mActions.clear()
                            } catch (e: Exception) {
                            }
                            mBuilder.addAction(
                                android.R.drawable.ic_menu_revert,
                                getString(R.string.AttachStopCancel),
                                createCancelPendingIntent()
                            )
                            startUpload()
                            return
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }

    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    /**
     * onPreExecute resets the notification on the main thread, doInBackground uploads all media on
     * a pool thread and returns whether every upload succeeded, and onPostExecute starts
     * submission or shows the failure. publishProgress calls from uploadPhotos reach
     * onUpdateProgress on the main thread.
     */
    inner class UploadTask : AsyncTask<Void, Int, Boolean>() {
        override fun onPreExecute() {
            Logger.log(logTag, "onProgressUpdate", "onPreExecute")
            try {
                mBuilder.mActions.clear()
            } catch (e: Exception) {
            }
            mBuilder.addAction(
                android.R.drawable.ic_menu_revert,
                this@UploadNotificationService.getString(R.string.AttachStopCancel),
                createCancelPendingIntent()
            )
            // Starts at 0 with an empty 0-of-100 bar before any progress arrives.
            uploadState = 0
            mBuilder.setProgress(100, 0, false)
            startForegroundServiceN()
            sendStartBroadcast()
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void): Boolean {
            return uploadMedia()
        }


        /**
         * Sorts the model's media into photo, video and audio lists and uploads them in that
         * order, skipping later steps once a flag is set. For stories, PIC and OBJECTIVE add the
         * picture, plus audio only when there is a picture. VIDEO and VIDEO_OBJECTIVE add the
         * video with its screenshot, and an extraData screenshot adds one more photo entry. The
         * result is true only when neither error flag is set, and it also becomes _retryUpload.
         */
        private fun uploadMedia(): Boolean {
            if (!isStory) {
                _commentStatus =
                    if (model!!.commentingOff) CommentStatus.DisableComment.getValue() else CommentStatus.EnableComments.getValue()
                _privacy = if (model!!.isPublic) 1 else 2
            }
            // Clearing the URLs and lists makes a full retry start over instead of appending to
            // the previous attempt's results.
            _uploadedUrl = null
            _uploadedPicUrl = ""
            _uploadedUrls = ""
            this@UploadNotificationService.phonePhotos = ArrayList()
            this@UploadNotificationService.phonePhotosVideo = ArrayList()
            this@UploadNotificationService.phonePhotosAudio = ArrayList()

            if (isStory) {
                if (model!!.story?.type == StoryType.PIC
                    || model!!.story?.type == StoryType.OBJECTIVE
                ) {
                    if (!model!!.story?.picUrl.isNullOrEmpty()) {
                        val photo = PhonePhoto()
                        photo.photoUri = model!!.story?.picUrl ?: ""
                        photo.hashContentBeforeCompress =
                            model!!.story?.hashContentBeforeCompress ?: ""
                        this@UploadNotificationService.phonePhotos!!.add(photo)
                        // The audio entry takes the story's audio URI and is passed to
                        // uploadAudios.
                        if (!model!!.story?.audio.isNullOrEmpty()) {
                            val photoAudio = PhonePhoto()
                            photoAudio.photoUri = model!!.story?.audio ?: ""
                            this@UploadNotificationService.phonePhotosAudio!!.add(photoAudio)
                        }
                    }
                } else if (model!!.story?.type == StoryType.VIDEO
                    || model!!.story?.type == StoryType.VIDEO_OBJECTIVE
                ) {//video
                    val photo = PhonePhoto()
                    photo.photoUri = model!!.story?.mediaUrl ?: ""
                    photo.screenShot = model!!.story?.picUrl ?: ""
                    photo.hashContentBeforeCompress =
                        model!!.story?.hashContentBeforeCompress ?: ""
                    if (uploadCallback != null) {
                        photo.videoEditedInfo = uploadCallback
                    }
                    this@UploadNotificationService.phonePhotosVideo!!.add(photo)
                }
                // This entry has only screenShot set; uploadPhotos detects it and writes its URL
                // back into the story's extraData instead of the photo URL list.
                val screenShot = model!!.story?.extraData?.screenShot
                if (!screenShot.isNullOrEmpty()) {
                    val photo = PhonePhoto()
                    photo.screenShot = screenShot
                    this@UploadNotificationService.phonePhotos!!.add(photo)
                }
            } else {
                for (media in model!!.media) {
                    if (media.isVideo) this@UploadNotificationService.phonePhotosVideo.add(media)
                    else this@UploadNotificationService.phonePhotos.add(media)
                }
            }
            // isImage is true only around the photo uploads, so the progress receiver ignores
            // those transfers and per-photo counts come from publishProgress instead.
            if (phonePhotos.isNotEmpty()) {
                isImage = true
                uploadPhotos()
                isImage = false
            }
            if (!_uploadingCanceled && !_uploadingError) {
                if (phonePhotosVideo.isNotEmpty())
                    uploadVideos()
                // Audio is uploaded only for stories, and only after the photos and videos
                // succeeded.
                if (isStory) {
                    if (_uploadingCanceled || _uploadingError) {
                        _retryUpload = false
                        return false
                    } else if (phonePhotosAudio.isNotEmpty()) {
                        uploadAudios(phonePhotosAudio)
                    }
                }
            }
            _retryUpload = !(_uploadingCanceled || _uploadingError)
            return _retryUpload
        }

        override fun onPostExecute(result: Boolean) {
            onUploadFinished(result)
        }


        override fun onProgressUpdate(vararg values: Int?) {
            onUpdateProgress(*values)
        }


        /**
         * On success, switches the notification to an indeterminate bar with no buttons and picks
         * the submission: a story first, then a video post, then a photo or text post. On failure,
         * sets -3, adds a retry button, makes the notification dismissible and broadcasts the
         * error with showRetry true, leaving the service running for a retry.
         */
        private fun onUploadFinished(result: Boolean) {
            super.onPostExecute(result)
            if (result) {//success
                uploadState = -2
                mBuilder.setProgress(0, 0, true)
                mBuilder.setContentText(getString(R.string.Send_YourMessage))
                try {
                    mBuilder.mActions.clear()
                } catch (e: Exception) {
                }
                startForegroundServiceN()
                sendProgressBroadcast("-1")
                if (isStory)
                    sendStory()
                else if (phonePhotosVideo.isNotEmpty())
                    sendVideo()
                else prepareAndSendPost()

            } else {//error
                uploadState = -3
                mBuilder.setProgress(0, 0, false)
                mBuilder.setContentText(getString(R.string.switch_state))
                mBuilder.setContentTitle(getString(R.string.UploadFailed))
                mBuilder.addAction(
                    android.R.drawable.ic_menu_revert,
                    getString(R.string.recheck),
                    createRetryPendingIntent()
                )
                mBuilder.setOngoing(false)
                startForegroundServiceN()
                sendErrorBroadcast(getString(R.string.switch_state), true)
            }
        }

        /**
         * values[0] is the 1-based index of the photo about to upload. The percent divides it by
         * the photo count, so photo 2 of 4 gives 50 and "%50", and the bar uses the count as its
         * maximum. Stories show a plain sending title instead of the count.
         */
        private fun onUpdateProgress(vararg values: Int?) {
            Logger.log(logTag, "onProgressUpdate", values[0])
            mBuilder.setContentTitle(
                if (isStory) getString(R.string.Send_YourMessage) else getString(
                    R.string.Send_UploadingProgress,
                    values[0].toString(), phonePhotos.size.toString()
                )
            )
            val progressPercent = (values[0]!!.toFloat() / phonePhotos.size * 100).toInt()
            mBuilder.setContentText("%$progressPercent")
            uploadState = values[0]!!
            mBuilder.setProgress(phonePhotos.size, values[0]!!, false)
            startForegroundServiceN()
            sendProgressBroadcast(
                progressPercent.toString(),
                if (isStory) getString(R.string.Send_YourMessage) else getString(
                    R.string.Send_UploadingProgress,
                    values[0].toString(),
                    phonePhotos.size.toString()
                )
            )
        }

        //region Upload functions
        private fun uploadAudios(list: ArrayList<PhonePhoto>) {
            // Uploads each audio entry on its own and keeps the last URL as _uploadedAudioUrl. A
            // URL shorter than 5 characters, or with an extension under 3 characters, sets both
            // flags; ".../v.mp3" passes, and with no dot the whole URL counts as the extension. A
            // result other than Success fails the cast, and the catch sets both flags.
            try {
                UploadManager.clearUploadState(NotificationId)
                for (i in list) {
                    val listUri = ArrayList<String>()
                    listUri.add(i.photoUri)
                    val uploadFuture = UploadManager.uploadFilesAsync(
                        listUri,
                        if (isStory) MediaType.StoryMedia else MediaType.PostsMedia,
                        UserSession.userId,
                        NotificationId, i.hashContentBeforeCompress,
                        null,
                        null,
                        false,
                        false
                    )
                    _uploadedAudioUrl = (uploadFuture.executeBlocking() as UploadManager.UploadResult.Success).url
                    val ext = _uploadedAudioUrl!!.substring(_uploadedAudioUrl!!.lastIndexOf('.') + 1)
                    if (_uploadedAudioUrl!!.length < 5 || ext.length < 3) {
                        _uploadingError = true
                        _uploadingCanceled = true
                    }
                }
            } catch (e: Exception) {
                Logger.log(logTag, "uploadAudios Exception", e.message)
                _uploadingError = true
                _uploadingCanceled = true
            }
        }


        /**
         * Uploads photos one at a time and checks the cancel flag before each. A story screenshot
         * entry uploads its screenShot; other entries prefer croppedPhotoUri over photoUri, and a
         * URI already starting with "http" is reused without uploading. Each URL needs at least 5
         * characters and a 3-character extension: ".../p.jpg" passes, while ".../p.jpeg" sets both
         * flags and returns. An exception sets only the cancel flag, which skips the remaining
         * photos.
         */
        private fun uploadPhotos() {
            UploadManager.clearUploadState(NotificationId)
            // Passed as UploadManager's last argument, and true only when more than one photo is
            // uploading.
            val showProgress = phonePhotos.size > 1
            for (i in phonePhotos.indices) {
                if (!_uploadingCanceled) {
                    val listUri = ArrayList<String>()
                    val isScreenShot: Boolean
                    if (isStory && !phonePhotos[i].screenShot.isNullOrEmpty()) {
                        isScreenShot = true
                        listUri.add(phonePhotos[i].screenShot ?: "")
                    } else {
                        isScreenShot = false
                        listUri.add(
                            0,
                            if (phonePhotos[i].croppedPhotoUri.isNullOrEmpty()) phonePhotos[i].photoUri
                            else phonePhotos[i].croppedPhotoUri!!
                        )
                    }

                    // Reported before the transfer, so photo i+1 counts as in progress while it
                    // uploads.
                    publishProgress(i + 1)
                    try {

                        val firstUri = listUri.firstOrNull()
                        // listUri holds a single entry, so lastOrNull returns that same
                        // already-uploaded URL.
                        val uploadUrl = if (firstUri != null && firstUri.startsWith("http")) {
                            listUri.lastOrNull()
                        } else {
                            val uploadFuture = UploadManager.uploadFilesAsync(
                                listUri,
                                if (isStory) MediaType.StoryMedia else MediaType.PostsMedia,
                                UserSession.userId,
                                NotificationId,
                                null,
                                null,
                                null,
                                false,
                                showProgress
                            )
                            (uploadFuture.executeBlocking() as UploadManager.UploadResult.Success).url
                        }
                        val ext = uploadUrl!!.substring(uploadUrl.lastIndexOf('.') + 1)
                        if (uploadUrl.length < 5 || ext.length != 3) {
                            _uploadingError = true
                            _uploadingCanceled = true
                            return
                        }
                        if (isScreenShot) {
                            try {
                                this@UploadNotificationService.model?.story?.extraData?.screenShot =
                                    uploadUrl
                                this@UploadNotificationService.model?.story?.saveExtraData()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (!isScreenShot) {
                            _uploadedUrl = uploadUrl
                            _uploadedPicUrl =
                                String.format("%s,%s", _uploadedPicUrl, _uploadedUrl)
                        }
                    } catch (e: Exception) {
                        _uploadingCanceled = true
                    }
                }
            }
        }

        /**
         * Uploads each video together with its screenshot in one call. The video URI prefers
         * croppedPhotoUri, then contentUri, then photoUri, and the edited screenshot is taken over
         * the original. When no edit info exists and the URI is a video, one is built with the
         * posts area before uploading. Only the last video's URL stays in _uploadedUrl, under the
         * same 5-character and 3-character-extension check used for photos.
         */
        private fun uploadVideos() {
            try {
                UploadManager.clearUploadState(NotificationId)
                for (i in phonePhotosVideo) {
                    val listUri = ArrayList<String>()
                    val media = if (i.croppedPhotoUri.isNullOrEmpty()) {
                        if (i.contentUri != null) i.contentUri.toString()
                        else i.photoUri
                    } else i.croppedPhotoUri!!
                    listUri.add(media)
                    listUri.add(if (i.screenShotEdited.isNullOrEmpty()) i.screenShot else i.screenShotEdited)
                    if (i.videoEditedInfo == null) {
                        val uri = AppUtils2.fileUtils.isVideoUri(media)
                        if (uri) {
                            i.videoEditedInfo = VideoEditedInfoFactory.create(
                                media, AreaType.Posts
                            )
                        }
                    }
                    val uploadFuture = UploadManager.uploadFilesAsync(
                        listUri,
                        if (isStory) MediaType.StoryMedia else MediaType.PostsMedia,
                        UserSession.userId,
                        NotificationId, i.hashContentBeforeCompress,
                        null,
                        i.videoEditedInfo,
                        false,
                        false
                    )
                    _uploadedUrl = (uploadFuture.executeBlocking() as UploadManager.UploadResult.Success).url
                    val ext = _uploadedUrl!!.substring(_uploadedUrl!!.lastIndexOf('.') + 1)
                    if (_uploadedUrl!!.length < 5 || ext.length != 3) {
                        _uploadingError = true
                        _uploadingCanceled = true
                    }
                }
            } catch (e: Exception) {
                Logger.log(logTag, "uploadVideos Exception", e.message)
                _uploadingError = true
                _uploadingCanceled = true
            }
        }
        //endregion
    }

    /**
     * Resets uploadState to -4 and broadcasts SEND_CANCEL before stopping; successCallBack and
     * handlePollResponse call it after their delays.
     */
    private fun stopUploadService() {
        uploadState = -4
        sendStopBroadcast()
        this@UploadNotificationService.stopSelf()
    }

    /**
     * Reposts the current builder as the foreground notification under one fixed id, replacing the
     * previous one; from API level Q it also declares the data-sync foreground type. Every
     * notification change made here goes through this method.
     */
    private fun startForegroundServiceN() {
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){
            startForeground(notificationId, mBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        }else {
            startForeground(
                notificationId,
                mBuilder.build()
            )
        }
    }
}
