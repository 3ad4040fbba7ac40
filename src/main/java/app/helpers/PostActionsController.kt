/*
 * Builds the options sheet for one feed post and runs the action picked in it: mute, follow, lock
 * comments, delete, report, make private, copy link, download or share. Each sheet listener shows
 * the shared progress dialog, starts an ApiService request tied to the activity's lifecycle, and
 * hands the reply to a handler that dismisses that dialog and shows a toast or a MessageDialog.
 * Replies use a JSON body with an "error" code and a "str" message, and error -1 marks a failure.
 * Mute and follow share one reply handler, which picks the local preference to flip from
 * pendingAction, so that field must be set before the request starts. Local state is kept in step
 * through AppPreferences flags, the content provider's feed and messages tables, and EventBus.
 */
package app.helpers

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.api.TextHolder
import app.api.ApiService
import app.api.RemoteCall
import app.dialog.MessageDialog
import app.permission.PermissionHelper.hasPermission
import app.preferences.AppPreferences
import app.post.sheet.PostOptionsSheet

import com.esafirm.imagepicker.helper.permission.Permission
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.data.database.entity.comment.CommentDao
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ReportType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.enums.WhyEdit
import ir.melvono.baham.model.Feed
import ir.melvono.baham.model.NewCommentsResponse
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.supervision.ReportMessageActivity
import ir.melvono.baham.util.utils.AppUtils2

import events.EventBus

import androidx.media3.datasource.cache.CacheDataSource

/**
 * Builds the options sheet of a feed post and handles the actions chosen in it.
 */
class PostActionsController(
    private val activity: FragmentActivity,
    private val feedProvider: () -> Feed,
    private val position: Int,
    private val onPostDelete: () -> Unit,
    private val saveFlagProvider: () -> Boolean,
    private var mediaDataSourceFactory: () -> DataSourceFactory?,
    private val onNeedPermission: (Permission, (Boolean) -> Unit) -> Unit
) {

    /**
     * One loading dialog serves every action: listeners show it before a request and the reply or
     * error handlers dismiss it.
     */
    private val progressDialog: LoadingDialog = LoadingDialog.create(activity)
    /**
     * Replaced with a fresh instance by each mute or follow reply; the delete reply configures
     * whatever instance is current at that moment.
     */
    private var messageDialog: MessageDialog = MessageDialog.newInstance()
    private var actionSheet: PostOptionsSheet? = null
    /**
     * Holds the "error" field of the last parsed mute, follow or delete reply, where -1 means the
     * server refused. The delete dialog's button reads it when clicked, not when the dialog was
     * built.
     */
    private var errorCode: Int = -1
    /**
     * Set to 1 by onMute and 2 by onUnmute, just before their request, so createLikeCallback knows
     * which stored flag to flip.
     */
    private var pendingAction: Int = 0

    /**
     * Read through the provider on every access, so listeners and the bundle see the feed current
     * at the time of the call, not at construction.
     */
    val feed: Feed
        get() = feedProvider()

    /**
     * Shared network-failure handler: it does nothing once the activity is finishing, otherwise it
     * dismisses the loader and shows a connection-error toast.
     */
    private val errorHandler: (Throwable) -> Unit by lazy {
        { if (!activity.isFinishing) {
            progressDialog.dismiss()
            mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert,
                    activity.resources.getString(R.string.connection_error))
        } }
    }

    /**
     * The callback passed to the result dialog reloads the post's like and comment counts through
     * fetchComments.
     */
    private fun handleCommentStatusResponse(response: TextHolder, feed: Feed) {
        progressDialog.dismiss()
        AppHelper.showJsonResultDialog(activity, response.text, { fetchComments(feed) }, { })
    }

    /**
     * A reply body that starts with "http" is opened as a link, and any other body, including a
     * null one read as "", is shown as a JSON result dialog. Exceptions are logged with the
     * reply's subtitle.
     */
    private val linkHandler: (TextHolder) -> Unit = { response ->
        val s = response.text ?: ""
        if (!activity.isFinishing) {
            try {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                if (s.startsWith("http")) {
                    AppUtils2.appUtils.openLink(activity, s, null, null)
                } else {
                    AppHelper.showJsonResultDialog(activity, s, null, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
            }
        }
    }

    /**
     * Failure path of the link request: it dismisses the loader if it is still showing and shows
     * the generic HTTP error toast, and any exception is only printed.
     */
    private val linkErrorHandler: (Throwable) -> Unit = {
        try {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            mToast.ShowHttpError(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ============ Public API ============

    fun getMessageDialog(): MessageDialog = messageDialog

    /**
     * Reply handler for the comment lock or unlock request. Its work is posted to the UI thread,
     * so it does not depend on which thread delivers the reply.
     */
    fun createSaveHandler(feed: Feed): (TextHolder) -> Unit = { response ->
        if (!activity.isFinishing) {
            try {
                activity.runOnUiThread { handleCommentStatusResponse(response, feed) }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
            }
        }
    }

    /**
     * Shared reply handler for mute and follow. It parses {"error", "str"}, and on error -1 it
     * shows an error-titled dialog with no positive button. On any other code it flips the local
     * flag that pendingAction selects and shows a "done" dialog. A body that is not a JSON object,
     * or lacks either key, throws, and the exception is logged instead of shown.
     */
    fun createLikeCallback(feed: Feed): (TextHolder) -> Unit = { response ->
        if (!activity.isFinishing) {
            progressDialog.dismiss()
            try {
                val json = JsonParser().parse(response.text) as JsonObject
                errorCode = json.get("error").asInt
                val s = json.get("str").asString

                // A new dialog per reply keeps titles and buttons from an earlier reply from
                // carrying over.
                messageDialog = MessageDialog.newInstance()

                // The local flag is flipped only on success, so a refused request leaves the
                // stored mute or follow state as it was.
                if (errorCode == -1) {
                    messageDialog.setTitle(activity.resources.getString(R.string.error))
                } else {
                    // For a mute response this reads the flag with getHiddenFlag, inverts it and
                    // stores it with setHiddenFlag, so a stored "true" becomes "false". Any other
                    // pendingAction takes the follow branch.
                    if (pendingAction == 1) {
                        val localFlag = AppPreferences.getInstance().getHiddenFlag(feed.id.toLong()).toBoolean()
                        AppPreferences.getInstance().setHiddenFlag(feed.id.toLong(), if (localFlag) "false" else "true")
                    } else {
                        val localFlag = AppPreferences.getInstance().getChatSetting(feed.id.toLong()).toBoolean()
                        AppPreferences.getInstance().setChatSetting(feed.id.toLong(), if (localFlag) "false" else "true")
                    }
                    messageDialog.setTitle(activity.resources.getString(R.string.done_))
                    messageDialog.setPositiveButton(activity.getString(R.string.accept)) { obj -> obj.dismiss() }
                }

                messageDialog.setMessage(s)
                messageDialog.showDialog(activity.supportFragmentManager)

            } catch (e1: Exception) {
                e1.printStackTrace()
                AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
            }
        }
    }

    /**
     * Asks the server for the post's new comment data, passing "0" for both extra arguments. The
     * like and comment counts are written into the messages row whose _id equals the post id.
     * Observers of messagesUri are then notified so lists reload.
     */
    fun fetchComments(feed: Feed) {
        ApiService.getNewComments(feed.id, "0", "0")
                .launchWithLifecycle(activity, { response ->
                    if (!activity.isFinishing) {
                        try {
                            // The content-provider update runs on a worker thread. A missing or
                            // wrongly typed response.value throws here and is only printed, leaving
                            // the row unchanged.
                            Thread {
                                try {
                                    // The cast assumes the call delivers a NewCommentsResponse in
                                    // value; the try here catches the failure when it does not.
                                    val counts = response.value!! as NewCommentsResponse
                                    val lCount = counts.LCount
                                    val mCount = counts.MCount
                                    val values = ContentValues()
                                    values.put(MSG_LIKE, lCount)
                                    values.put(MSG_COMMENT, mCount)
                                    activity.contentResolver.update(BahamContentProvider.messagesUri,
                                            values,
                                            "_id=?",
                                            arrayOf(feed.id))
                                    activity.contentResolver.notifyChange(BahamContentProvider.messagesUri, null)
                                    activity.runOnUiThread {
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, errorHandler)
    }

    fun getProgressDialog(): LoadingDialog = progressDialog

    fun getErrorCode(): Int = errorCode

    /**
     * The share text is a post URL built by appending feed.id; if the share call throws, an error
     * toast is shown instead.
     */
    fun sharePost(feed: Feed) {
        try {
            val url = "http://share.example/post/a/" + feed.id
            AppUtils2.appUtils.shareText(activity, url)
        } catch (e: Exception) {
            mToast.ShowToast(activity, ToastType.Alert, R.string.error)
            e.printStackTrace()
        }
    }

    /**
     * Returns the sheet already attached to the fragment manager instead of stacking a second one.
     * Otherwise it wires a fresh listener, fills the argument bundle that controls which rows
     * appear, and shows the sheet.
     */
    fun showActionSheet(): PostOptionsSheet? {
        if (actionSheet?.isAdded == true) return actionSheet
        actionSheet = PostOptionsSheet()
        actionSheet?.setOptionsListener(object : PostOptionsSheet.OptionsListener {

            override fun onMute(index: Int) {
                // The stored hidden flag picks the request direction: flag "true" sends "1" to
                // unmute, anything else, including a missing value, sends "0" to mute.
                val direction = if (AppPreferences.getInstance().getHiddenFlag(feed.id.toLong()).toBoolean()) {
                    DIRECTION_UNMUTE
                } else {
                    DIRECTION_MUTE
                }

                progressDialog.show()
                // Must be set before the request launches, because the shared reply handler reads
                // it to decide which preference to flip.
                pendingAction = 1
                ApiService.setEventStatus(feed.id, direction)
                        .launchWithLifecycle(activity, createLikeCallback(feed), errorHandler)
            }

            override fun onUnmute(index: Int) {
                // Follow state comes from the chat-setting preference: "true" sends "2"
                // (unfollow), anything else sends "1" (follow).
                val action = if (AppPreferences.getInstance().getChatSetting(feed.id.toLong()).toBoolean()) {
                    ACTION_UNFOLLOWED
                } else {
                    ACTION_FOLLOWED
                }

                progressDialog.show()
                pendingAction = 2
                ApiService.setOtherPostEvent(feed.id, action)
                        .launchWithLifecycle(activity, createLikeCallback(feed), errorHandler)
            }

            override fun onCommenting(index: Int) {
                // A commentCount of -3 marks comments as closed. For example, -3 sends status 3 to
                // reopen them, and any other count sends 2 to lock them.
                val status = if (feed.commentCount == COMMENTS_CLOSED_COUNT) {
                    COMMENT_UNLOCKED
                } else {
                    COMMENT_LOCKED
                }

                progressDialog.show()
                // When locking, the locally stored comments for this post are deleted right away,
                // without waiting for the server's answer.
                if (status == COMMENT_LOCKED) {
                    deleteCommentsAsync(feed.id)
                }

                ApiService.setCommentsStatus(feed.id, status)
                        .launchWithLifecycle(activity, createSaveHandler(feed), errorHandler)
            }

            // Deletion needs a confirmation dialog first; the reject button does nothing, and the
            // request starts only from the positive button.
            override fun onDeletePost(index: Int) {
                val dialog = MessageDialog.newInstance()
                dialog.setTitle(activity.getString(R.string.delete_post))
                dialog.setMessage(activity.getString(R.string.confirm_delete_post))
                dialog.setNegativeButton(activity.getString(R.string.reject)) { }
                dialog.setPositiveButton(activity.getString(R.string.delete)) {

                    // The analytics event is logged when the user confirms, before the server
                    // replies.
                    AnalyticsLogger.logEventWithKey(AppEvents.Post_BottomSheet, "Delete")

                    ApiService.deletePost(feed.id)
                            .launchWithLifecycle(activity, { response ->
                                if (!activity.isFinishing) {
                                    val body = response.text
                                    progressDialog.dismiss()
                                    try {
                                        val json = JsonParser().parse(body) as JsonObject
                                        errorCode = json.get("error").asInt
                                        val s = json.get("str").asString

                                        // On success the dialog cannot be cancelled, so the user
                                        // has to press accept, which is what removes the local
                                        // row.
                                        if (errorCode == -1) {
                                            messageDialog.setTitle(activity.resources.getString(R.string.error))
                                        } else {
                                            messageDialog.setTitle(activity.resources.getString(R.string.done_))
                                            messageDialog.setCancelableFlag(false)
                                            try {
                                                val params = HashMap<String, Any>()
                                                params.put("delete", true)
                                                AnalyticsLogger.reportEventWithParams(AppEvents.SendPost, params)
                                            } catch (e1: Exception) {
                                            }

                                        }
                                        // The button removes the post's row from the feed table,
                                        // notifies messagesUri and calls onPostDelete only when
                                        // the reply's error code was not -1. Otherwise it only
                                        // closes.
                                        messageDialog.setPositiveButton(activity.resources.getString(R.string.accept)) {
                                            if (errorCode != -1) {
                                                activity.contentResolver.delete(BahamContentProvider.feedUri,
                                                        "_id=?",
                                                        arrayOf(feed.id))
                                                activity.contentResolver.notifyChange(BahamContentProvider.messagesUri, null)
                                                onPostDelete()
                                            }
                                        }
                                        messageDialog.setMessage(s)
                                        messageDialog.showDialog(activity.supportFragmentManager)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
                                    }
                                }
                            }, { error ->
                                Logger.log("onDeletePostClick: error: " + error.message)
                                if (!activity.isFinishing) {
                                    progressDialog.dismiss()
                                    mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert,
                                            activity.resources.getString(R.string.connection_error))
                                }
                            })
                    // The loader is shown right after the request starts; both the reply and error
                    // paths dismiss it.
                    progressDialog.show()
                }
                dialog.showDialog(activity.supportFragmentManager)
            }

            // Reporting is handed to a separate screen that gets the post id; no request is made
            // here.
            override fun onReport(index: Int) {
                activity.startActivity(
                        ReportMessageActivity.createIntent(activity,
                                feed.id))
            }

            // Sends an edit with empty text, the owner id and the setAsPrivate reason. The result
            // dialog's positive action is a no-op.
            override fun onPrivate(index: Int) {
                progressDialog.show()
                ApiService.editMessage(feed.id, "", feed.ownerID, WhyEdit.setAsPrivate, true)
                        .launchWithLifecycle(activity, { response ->
                            if (!activity.isFinishing) {
                                try {
                                    progressDialog.dismiss()
                                    AppHelper.showJsonResultDialog(activity, response.text,
                                            { },
                                            null)
                                } catch (e: Exception) {
                                    AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
                                }
                            }
                        }, { error ->
                            if (!activity.isFinishing) {
                                progressDialog.dismiss()
                                mToast.ShowHttpError(activity)
                            }
                        })
            }

            // The link reply is routed through linkHandler, which opens a URL reply directly.
            override fun onLink(index: Int) {
                progressDialog.show()
                ApiService.getPostLink(feed.id.toLong()).launchWithLifecycle(activity, linkHandler, linkErrorHandler)
            }

            // Only the URL of the first media item is used, with no local URI and size 0. The
            // media-saved event is posted only when the save reports success.
            override fun onDownload(index: Int, postId: String) {
                val id = feed.id
                val url = feed.mediaList.first().url!!
                val dataSourceFactory = mediaDataSourceFactory()
                saveOrDownloadMedia(id, url, null, 0L, dataSourceFactory,
                        { saveResult ->
                            if (saveResult) {
                                EventBus.getInstance().postEvent(EventBus.MEDIA_SAVED, feed.id)
                            }
                        })
            }

            override fun onShare(index: Int) {
                sharePost(feed)
            }
        })

        // These keys are read by PostOptionsSheet to choose which rows to show and what text they
        // carry.
        val bundle = Bundle()
        bundle.putString("post_id", feed.id)
        bundle.putLong("post_owner_user_Id", feed.ownerID.toLong())
        bundle.putInt("position", position)
        // The link row's flag is true unless the post's feature type equals the link type (2).
        bundle.putBoolean("link_flag", feed.feature.type != FEATURE_LINK)


        val uid = UserSession.userIdValue
        // The owner gets delete and mute rows, and others get report and follow rows. Each row's
        // text switches to unmute or unfollow when the matching stored flag is "true".
        if (feed.ownerID.toLong() == uid) {
            bundle.putBoolean("report_flag", false)
            bundle.putBoolean("delete_post_flag", true)
            bundle.putBoolean("mute_flag", true)
            bundle.putBoolean("fallow_flag", false)
            if (AppPreferences.getInstance().getHiddenFlag(feed.id.toLong()).toBoolean()) {
                bundle.putString("mute_text", activity.getString(R.string.unmute))
            }
        } else {
            bundle.putBoolean("report_flag", true)
            bundle.putBoolean("delete_post_flag", false)
            bundle.putBoolean("mute_flag", false)
            bundle.putBoolean("fallow_flag", true)
            if (AppPreferences.getInstance().getChatSetting(feed.id.toLong()).toBoolean()) {
                bundle.putString("fallow_text", activity.getString(R.string.unfollow))
            }
        }

        // A debug flag turns on the private-post row for every viewer.
        if (DebugFlags.privatePostEnabled) {
            bundle.putBoolean("private_post_flag", true)
        }

        // Only the owner can lock or unlock comments, and the label follows the current closed
        // state.
        val isOwner = UserSession.userIdValue == feed.ownerID.toLong()
        val isCommentLocked = feed.commentCount == COMMENTS_CLOSED_COUNT
        if (isOwner) {
            bundle.putBoolean("commenting_flag", true)
            if (isCommentLocked) {
                bundle.putString("commenting_text", activity.getString(R.string.unlock_comment))
            } else {
                bundle.putString("commenting_text", activity.getString(R.string.lock_comments))
            }
        }
        // When comments are closed the follow row is hidden, overriding the value set for
        // non-owners above.
        if (isCommentLocked) {
            bundle.putBoolean("fallow_flag", false)
        }

        // The download row defaults to hidden. It is shown only for view types 5 and 11 when no
        // "<id>.mp4" file exists yet, so an already saved video does not offer a download.
        bundle.putBoolean("download_flag", false)
        if (feed.viewType == 5 || feed.viewType == 11) {
            if (TextUtils.isEmpty(AppUtils2.fileUtils.findExistingFile(feed.id + ".mp4"))) {
                with(bundle) {
                    remove("download_flag")
                    putBoolean("download_flag", true)
                }
            }
        }
        // The save flag is read from the provider each time the sheet opens.
        bundle.putBoolean("save_flag", saveFlagProvider())
        actionSheet?.arguments = bundle
        actionSheet?.show(activity.supportFragmentManager, PostOptionsSheet::class.java.name)
        return actionSheet
    }

    /**
     * Lets callers outside the sheet choose which flag the next mute or follow reply flips: 1 for
     * the hidden flag, and any other value for the chat setting.
     */
    fun setPendingAction(action: Int) {
        pendingAction = action
    }

    fun setErrorCode(code: Int) {
        errorCode = code
    }

    /**
     * Runs the DAO call that deletes every stored comment of post s through RemoteCall with no
     * lifecycle owner, and ignores the result.
     */
    fun deleteCommentsAsync(s: String) {
        RemoteCall { CommentDao.get().deleteAllComments(s) }.launchWithLifecycle(null, { })
    }

    // ============ Media Save/Download ============

    private fun saveOrDownloadMedia(
        postId: String,
        url: String,
        localUri: String?,
        size: Long,
        dataSourceFactory: DataSourceFactory?,
        onResult: (Boolean) -> Unit
    ) {
        // Steps run in order. An existing "<postId>.mp4" file counts as success at once. Without
        // media write permission, the request is retried after the user grants it. With the save
        // flag and a data source factory, the video is cached into that file. Otherwise the system
        // download path is used.
        try {
            val existingPath = AppUtils2.fileUtils.findExistingFile(postId + ".mp4")
            var uri: Uri? = null
            // The URI comes from the remote url when no file exists, from the resolved existing
            // path when no localUri is given, and from localUri otherwise.
            if (TextUtils.isEmpty(existingPath)) {
                uri = Uri.parse(url)
            } else if (TextUtils.isEmpty(localUri)) {
                uri = AppUtils2.fileUtils.resolveUri(existingPath!!, true)
            } else if (localUri != null) {
                uri = Uri.parse(localUri)
            }
            if (!TextUtils.isEmpty(existingPath)) {
                onResult(true)
                return
            }

            // The permission callback calls this method again with the same arguments; a denial
            // ends the flow without feedback.
            if (!hasPermission(activity, Permission.WRITE_MEDIA)) {
                onNeedPermission(Permission.WRITE_MEDIA) { confirmed ->
                    if (confirmed) {
                        saveOrDownloadMedia(postId, url, localUri, size, dataSourceFactory, onResult)
                    }
                }
                return
            }
            if (saveFlagProvider() && dataSourceFactory != null) {
                AnalyticsLogger.logEventWithKey(AppEvents.Post_BottomSheet, "Save")
                // The free-space check uses the size passed in, which is 0 from onDownload.
                if (!AppUtils2.appUtils.hasFreeSpace(size)) {
                    mToast.ShowToast(activity, ToastType.Alert, activity.getString(R.string.avalible_space_not_enought))
                    return
                }
                // The target name matches the name findExistingFile looks for, so once the save
                // finishes, later calls return early with success.
                val file = java.io.File(Public_Data.documentsPath, postId + ".mp4")
                val callback = object : CacheDataSource.EventListener {
                    // Set by the first outcome: the data source reports cached bytes again when it
                    // closes, also after a failure, so success is posted once and never after one.
                    private var reported = false

                    // The result and success toast are posted to the main looper, so callers' UI
                    // code runs on the main thread.
                    override fun onCachedBytesRead(bytesRead: Long, totalBytes: Long) {
                        Log.i("tag", "onCachedBytesRead:")
                        if (reported) return
                        reported = true
                        Handler(Looper.getMainLooper()).post {
                            onResult(true)
                            mToast.ShowToast(activity, ToastType.Success, R.string.save_file_success)
                        }
                    }


                    // A failure marks the outcome as reported, shows the failure toast unless the
                    // activity is finishing, and deletes the partly written file.
                    override fun onCacheIgnored(i: Int) {
                        reported = true
                        try {
                            if (!activity.isFinishing) {
                                activity.runOnUiThread {
                                    mToast.ShowToast(activity, ToastType.Alert, R.string.save_file_failed)
                                }
                            }
                            file.delete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The download runs inside the factory, which reports back only through the
                // callback above.
                dataSourceFactory.saveVideo(uri, postId, file, callback)
            } else {
                // The toast appears only when downloadMedia does not return -1; onResult is not
                // called on this path.
                AnalyticsLogger.logEventWithKey(AppEvents.Post_BottomSheet, "Download")
                if (AppHelper.downloadMedia(activity, uri.toString(), postId, BahamContentProvider.messagesUri, size, true) != -1L) {
                    mToast.ShowToast(activity, android.R.drawable.ic_dialog_info,
                            activity.resources.getString(R.string.saved_in_device))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The direction and action strings are the codes sent to the mute and follow endpoints.
     */
    companion object {
        private const val DIRECTION_UNMUTE = "1"
        private const val DIRECTION_MUTE = "0"
        private const val ACTION_UNFOLLOWED = "2"
        private const val ACTION_FOLLOWED = "1"

        /**
         * -3 is the comment count that marks closed comments, while 3 and 2 are the status codes
         * sent to reopen and to lock them.
         */
        private const val COMMENTS_CLOSED_COUNT = -3
        private const val COMMENT_UNLOCKED = 3
        private const val COMMENT_LOCKED = 2
        private const val FEATURE_LINK = 2
        private const val MSG_LIKE = "MessageLikeCount"
        private const val MSG_COMMENT = "MessageCommentCount"
    }
}
