/*
 * Tracks media downloads for one chat's profile media list and reports them, together with audio
 * playback changes, as events on a shared flow. getDownloadState works out each item's state from
 * the in-memory download map, the secret-chat rule, ChatTransfer and a check on the local file,
 * and startDownload enqueues a transfer and records its id. Progress and completion arrive through
 * a local broadcast receiver, a DownloadManager completion receiver and, when the system
 * DownloadManager is in use, a polling coroutine. A per-item watchdog cancels transfers that stop
 * reporting. downloadIds is the state that receivers, poller and watchdogs share, and an empty map
 * ends polling. Receivers and the player listener are attached at construction, so dispose must be
 * called to detach them.
 */
package ir.melvono.baham.ui.chatprofile.media.helper

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.media2.ChatMediaItem
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.services.media.MusicPlayerManager
import ir.melvono.baham.media.MusicPlayerService
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import chat.send.MessageDbWriter
import app.helpers.ChatTransfer

/**
 * chatType picks the message table used for database lookups and transfers, and chatType with
 * chatId decides whether the chat counts as secret.
 */
class MediaDownloadHelper(
    private val context: Context,
    private val scope: CoroutineScope,
    private val chatType: ChatProfileType,
    private val chatId: String,
) {

    private var downloadJob: Job? = null

    private var progressReceiver: BroadcastReceiver? = null
    private var completeReceiver: BroadcastReceiver? = null

    /**
     * Maps a media id to its transfer id; an item counts as DOWNLOADING exactly while it has an
     * entry here. getDownloadState may store the media id parsed as a long, or 0 if it is not
     * numeric, as the transfer id.
     */
    private val downloadIds = ConcurrentHashMap<String, Long>()
    /**
     * At most one running watchdog per media id; startWatchdog returns early while an active one
     * exists.
     */
    private val watchdogJobs = ConcurrentHashMap<String, Job>()
    /**
     * The time of the last sign of progress per media id; each startWatchdog call refreshes it, so
     * progress broadcasts act as a heartbeat.
     */
    private val lastProgressTimes = ConcurrentHashMap<String, Long>()
    /**
     * Secret means a private chat whose id parses to a negative number: "-42" is secret, "42" is
     * not, and a non-numeric id falls back to 0 and is not secret.
     */
    private val isSecretChat = chatType == ChatProfileType.PRIVATE && (chatId.toLongOrNull() ?: 0L) < 0

    /**
     * Download and playback events share one stream, keyed by media id, so a single collector can
     * update list rows.
     */
    sealed interface DownloadEvent {
        data class DownloadProgress(val itemId: String, val progress: Float) : DownloadEvent
        data class DownloadCompleted(val itemId: String, val localPath: String) : DownloadEvent
        data class DownloadFailed(val itemId: String, val reason: FailureReason) : DownloadEvent
        data class PlaybackStarted(val itemId: String) : DownloadEvent
        data class PlaybackPaused(val itemId: String) : DownloadEvent
        data class PlaybackStopped(val itemId: String) : DownloadEvent
    }

    enum class FailureReason {
        NOT_STARTED, STALLED, NETWORK, FILE_MISSING
    }

    /**
     * Every emission here uses tryEmit, which never suspends; with no collector the event is
     * simply dropped, and once 64 events are buffered for a slow collector further ones are lost.
     */
    private val eventChannel = MutableSharedFlow<DownloadEvent>(extraBufferCapacity = 64)
    val eventFlow: SharedFlow<DownloadEvent> = eventChannel

    init {
        registerProgressReceiver()
        registerCompleteReceiver()
    }

    /**
     * Turns player callbacks into playback events; only play, pause and stop emit anything, and
     * callbacks with a null message id are ignored.
     */
    private val playbackListener = object : MusicPlayerService.PlaybackListener {
        override val runnable: android.app.Activity? = null

        override fun onPlay2(messageID: String?) {
            messageID?.let { eventChannel.tryEmit(DownloadEvent.PlaybackStarted(it)) }
        }

        override fun onPause2(messageID: String?) {
            messageID?.let { eventChannel.tryEmit(DownloadEvent.PlaybackPaused(it)) }
        }

        override fun onProgress(messageID: String?, position: Long, bufferedPosition: Long, durationSec: Long, durationMs: Long) {}
        override fun onNext(audioInfo: audio.AttachmentInfo?, messageID: String?) {}
        override fun onPrevious(audioInfo: audio.AttachmentInfo?, messageID: String?) {}
        override fun onSeek(messageID: String?) {}

        override fun onStop(messageID: String?) {
            messageID?.let { eventChannel.tryEmit(DownloadEvent.PlaybackStopped(it)) }
        }
    }

    /**
     * This block comes after playbackListener is declared, so the listener is already assigned
     * when it is registered; property initializers and init blocks run in source order.
     */
    init {
        MusicPlayerService.setListener(playbackListener)
    }

    /**
     * Checks run in a fixed order: a tracked download wins, then secret-chat audio and video
     * report DOWNLOADED without any file check, then an active custom transfer is adopted, and
     * only then is the local file checked.
     */
    fun getDownloadState(item: ChatMediaItem): MediaDownloadState {
        if (downloadIds.containsKey(item.mediaId))
            return MediaDownloadState.DOWNLOADING
        if (isSecretChat && (item.contentType == ChatMediaContentType.AUDIO || item.contentType == ChatMediaContentType.VIDEO))
            return MediaDownloadState.DOWNLOADED
        if (Public_Data.customDownloadManager && ChatTransfer.isDownloading(item.mediaId)) {
            // Side effect: a transfer running outside this helper is adopted into the map and
            // watched, so later calls and the progress receiver treat it as tracked.
            downloadIds[item.mediaId] = item.mediaId.toLongOrNull() ?: 0L
            startWatchdog(item.mediaId)
            return MediaDownloadState.DOWNLOADING
        }
        val localPath = getCompleteLocalPath(item)
        if (localPath != null)
            // A complete file can still be reported as PLAYING or PAUSED if it is the player's
            // current item.
            return resolvePlaybackState(item.mediaId, MediaDownloadState.DOWNLOADED)
        return MediaDownloadState.IDLE
    }

    /**
     * The state is PLAYING only when the player's current message id equals itemId and the player
     * reports playing; the same id while not playing gives PAUSED, and any other id gives the
     * fallback.
     */
    private fun resolvePlaybackState(
        itemId: String,
        fallback: MediaDownloadState
    ): MediaDownloadState {
        val currentId = MusicPlayerService.getInstance()?.getCurrentMessageId()
        val isPlaying = MusicPlayerManager.getInstance(context).stateFlow.value.isPlaying
        return when {
            currentId == itemId && isPlaying -> MediaDownloadState.PLAYING
            currentId == itemId -> MediaDownloadState.PAUSED
            else -> fallback
        }
    }

    /**
     * Returns the path only when a path exists and passes isCompleteLocalFile; otherwise null.
     */
    fun getCompleteLocalPath(item: ChatMediaItem): String? {
        val path = queryLocalPath(item)
        return if (path != null && isCompleteLocalFile(path)) path else null
    }

    /**
     * Every content type goes through the same ChatTransfer.localPath call with the DataSet built
     * for the item.
     */
    fun queryLocalPath(item: ChatMediaItem): String? {
        val ds = buildDataSet(item)
        return when (item.contentType) {
            ChatMediaContentType.AUDIO -> ChatTransfer.localPath(context, ds)
            ChatMediaContentType.VIDEO -> ChatTransfer.localPath(context, ds)
            ChatMediaContentType.FILE, ChatMediaContentType.IMAGE -> ChatTransfer.localPath(context, ds)
        }
    }

    private fun isCompleteLocalFile(path: String): Boolean {
        if (path.startsWith("content://")) return true
        return try {
            val file = resolveLocalFile(path)
            file != null && file.length() > 0
        } catch (e: Exception) {
            Log.e(TAG, "isCompleteLocalFile error, path=$path", e)
            true
        }
    }

    private fun resolveLocalFile(path: String): File? {
        val cleanPath = path.removePrefix("file://")
        val file = File(cleanPath)
        if (file.exists()) return file

        try {
            val decoded = URLDecoder.decode(cleanPath, "UTF-8")
            if (decoded != cleanPath) {
                val decodedFile = File(decoded)
                if (decodedFile.exists()) return decodedFile
            }
        } catch (_: Exception) {
        }

        // Null means neither the raw nor the decoded path names an existing file; decoding errors
        // fall through to here.
        return null
    }

    /**
     * In a secret chat nothing is enqueued and no event is emitted, only a log line.
     */
    suspend fun startDownload(item: ChatMediaItem) {
        if (isSecretChat) {
            Log.w(TAG, "startDownload: blocked in secret chat, itemId=${item.mediaId}")
            return
        }

        // For channels this runs before enqueue, so a row keyed by the media id exists in the
        // channel table whose URI and id column are passed to enqueue.
        ensureChannelMessageInDb(item)

        val ds = buildDataSet(item)
        // All four content types make the same enqueue call.
        val downloadId = when (item.contentType) {
            ChatMediaContentType.AUDIO ->
                ChatTransfer.enqueue(context, ds, getContentUri(), getIdColumn())

            ChatMediaContentType.VIDEO ->
                ChatTransfer.enqueue(context, ds, getContentUri(), getIdColumn())

            ChatMediaContentType.FILE ->
                ChatTransfer.enqueue(context, ds, getContentUri(), getIdColumn())

            ChatMediaContentType.IMAGE ->
                ChatTransfer.enqueue(context, ds, getContentUri(), getIdColumn())
        }

        // Only a positive id counts as started; 0 or a negative id emits NOT_STARTED and leaves no
        // state behind.
        if (downloadId > 0) {
            Log.d(
                TAG,
                "startDownload: itemId=${item.mediaId}, downloadId=$downloadId, isHttp=${Public_Data.customDownloadManager}"
            )
            downloadIds[item.mediaId] = downloadId
            // Reports 0 progress through ChatTransfer right away, keyed by the media id parsed as
            // a long, or 0 if it is not numeric.
            ChatTransfer.updateProgress(item.mediaId.toLongOrNull() ?: 0L, downloadId, 0f, true)
            // Polling is needed only for the system DownloadManager; with the custom manager,
            // progress comes from broadcasts.
            if (!Public_Data.customDownloadManager) startPolling()
            // Both modes get a watchdog, so a transfer that never reports is cancelled after the
            // stall timeout.
            startWatchdog(item.mediaId)
        } else {
            Log.w(TAG, "startDownload: not started, itemId=${item.mediaId}, downloadId=$downloadId")
            eventChannel.tryEmit(DownloadEvent.DownloadFailed(item.mediaId, FailureReason.NOT_STARTED))
        }
    }

    /**
     * Null strings become "", the media URL fills both _Pic and RealMediaUrl, and a non-numeric
     * chat id becomes 0.
     */
    private fun buildDataSet(item: ChatMediaItem) = DataSet().apply {
        chatId = this@MediaDownloadHelper.chatId.toLongOrNull() ?: 0L
        MessageID = item.mediaId
        _Pic = item.mediaUrl
        RealMediaUrl = item.mediaUrl
        Extra_Data = item.extraData ?: ""
        FileTitle = item.fileName ?: ""
        FileSize = item.fileSize
        downloadPath = item.downloadPath ?: ""
    }

    /**
     * Every chat type uses "_id", so lookups and transfers key rows by media id.
     */
    private fun getIdColumn() = when (chatType) {
        ChatProfileType.CHANNEL -> "_id"
        ChatProfileType.GROUP -> "_id"
        ChatProfileType.PRIVATE -> "_id"
    }

    private fun getContentUri(): Uri = when (chatType) {
        ChatProfileType.CHANNEL -> BahamContentProvider.channelMessageUri
        ChatProfileType.GROUP -> BahamContentProvider.groupMsgUri
        ChatProfileType.PRIVATE -> BahamContentProvider.privateMessageUri
    }

    /**
     * Only channels are handled here. A row whose _id equals the media id is looked up, and if
     * there is none one is inserted. Errors are logged and swallowed, so enqueue still runs
     * afterwards.
     */
    suspend fun ensureChannelMessageInDb(item: ChatMediaItem) {
        if (chatType != ChatProfileType.CHANNEL) return
        withContext(Dispatchers.Default) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    BahamContentProvider.channelMessageUri,
                    arrayOf("_id"),
                    "_id = ?",
                    arrayOf(item.mediaId),
                    null
                )
                if (cursor == null || !cursor.moveToFirst()) {
                    val ds = buildDataSet(item).apply {
                        conversationType = ConversationType.Channel
                        // The inserted channel row gets chatId 0, replacing the value from
                        // buildDataSet, and uses the item timestamp for both messageTime and the
                        // order string.
                        chatId = 0L
                        messageTime = item.timestamp
                        order = item.timestamp.toString()
                        status = "1"
                    }
                    MessageDbWriter.perform(MessageDbAction.Insert(ds, false, null)).executeSuspend()
                }
            } catch (e: Exception) {
                Log.e(TAG, "ensureChannelMessageInDb error", e)
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * Watchdog state is cleared even for untracked ids; the transfer is cancelled only if the map
     * still had an entry, and polling stops once the map is empty.
     */
    fun cancelDownload(itemId: String) {
        removeItemState(itemId)
        val downloadId = downloadIds.remove(itemId) ?: return
        Log.d(TAG, "cancelDownload: itemId=$itemId, downloadId=$downloadId")
        ChatTransfer.cancel(
            context, itemId.toLongOrNull() ?: 0L, downloadId,
            getContentUri(), getIdColumn()
        )
        stopPollingIfIdle()
    }

    /**
     * Refreshes the heartbeat on every call but launches a loop only if none is active. The loop
     * wakes every 5 s and stops when the item leaves the map or its timestamp is removed. With no
     * refresh after time T, one of the wake-ups between T+45 s and T+50 s finds 45 s or more
     * elapsed and cancels the item.
     */
    private fun startWatchdog(itemId: String) {
        lastProgressTimes[itemId] = System.currentTimeMillis()
        if (watchdogJobs[itemId]?.isActive == true) return
        watchdogJobs[itemId] = scope.launch {
            while (isActive && downloadIds.containsKey(itemId)) {
                delay(WATCHDOG_CHECK_INTERVAL_MS)
                // A missing timestamp means removeItemState ran, so the loop exits.
                val lastTime = lastProgressTimes[itemId] ?: break
                if (System.currentTimeMillis() - lastTime >= WATCHDOG_STALL_TIMEOUT_MS) {
                    Log.w(TAG, "watchdog: no progress, itemId=$itemId")
                    // The watchdog removes its own entry first, so removeItemState inside
                    // cancelDownload finds nothing to cancel and this coroutine goes on to emit
                    // STALLED.
                    watchdogJobs.remove(itemId)
                    lastProgressTimes.remove(itemId)
                    cancelDownload(itemId)
                    eventChannel.tryEmit(DownloadEvent.DownloadFailed(itemId, FailureReason.STALLED))
                    return@launch
                }
            }
            watchdogJobs.remove(itemId)
            lastProgressTimes.remove(itemId)
        }
    }

    /**
     * Clears only watchdog data; callers remove the downloadIds entry themselves.
     */
    private fun removeItemState(itemId: String) {
        watchdogJobs.remove(itemId)?.cancel()
        lastProgressTimes.remove(itemId)
    }

    /**
     * Idempotent while a poll job is active. The loop waits 500 ms, then queries every 1 s until
     * the map is empty.
     */
    @Synchronized
    fun startPolling() {
        if (downloadJob?.isActive == true) return
        downloadJob = scope.launch(Dispatchers.Default) {
            delay(INITIAL_POLL_DELAY_MS)
            // The emptiness check and clearing of downloadJob happen under the same lock as
            // startPolling, so a start cannot slip between "map empty" and "job cleared".
            while (isActive && !finishPollingIfIdle(coroutineContext[Job])) {
                queryDownloadsAndSendProgress()
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    @Synchronized
    private fun finishPollingIfIdle(job: Job?): Boolean {
        if (downloadIds.isNotEmpty()) return false
        if (downloadJob === job) downloadJob = null
        return true
    }

    @Synchronized
    private fun stopPollingIfIdle() {
        if (downloadIds.isEmpty()) {
            downloadJob?.cancel()
            downloadJob = null
        }
    }

    /**
     * Iterating a ConcurrentHashMap tolerates removals made during the loop, including the ones
     * made below.
     */
    private fun queryDownloadsAndSendProgress() {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        for ((itemId, downloadId) in downloadIds) {
            try {
                val cursor =
                    dm.query(DownloadManager.Query().setFilterById(downloadId)) ?: continue
                cursor.use {
                    if (!it.moveToFirst()) return@use
                    val status = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    val bytesSoFar =
                        it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val totalSize = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // Despite the name, this is the media id parsed as a long, or 0 if it is not
                    // numeric.
                    val chatIdLong = itemId.toLongOrNull() ?: 0L
                    // Percent from bytes, e.g. 2,500,000 of 10,000,000 gives 25; an unknown or
                    // zero total gives 0.
                    val progress = if (totalSize > 0) bytesSoFar.toFloat() / totalSize * 100 else 0f
                    when (status) {
                        DownloadManager.STATUS_PENDING ->
                            ChatTransfer.updateProgress(chatIdLong, downloadId, 0f, true)

                        DownloadManager.STATUS_RUNNING ->
                            ChatTransfer.updateProgress(chatIdLong, downloadId, progress, true)

                        DownloadManager.STATUS_PAUSED -> {
                            val reason =
                                it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                            when (reason) {
                                // waiting for a network is treated as a dead download
                                DownloadManager.PAUSED_QUEUED_FOR_WIFI,
                                DownloadManager.PAUSED_WAITING_FOR_NETWORK -> {
                                    Log.w(
                                        TAG,
                                        "queryDmAndSendProgress: PAUSED, itemId=$itemId, reason=$reason"
                                    )
                                    ChatTransfer.cancel(
                                        context,
                                        chatIdLong,
                                        downloadId,
                                        getContentUri(),
                                        getIdColumn()
                                    )
                                }

                                else ->
                                    ChatTransfer.updateProgress(chatIdLong, downloadId, progress, true)
                            }
                        }

                        // Both the poller and the completion receiver remove the entry before
                        // emitting, so here completion is emitted only if this path removed the
                        // entry.
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            if (downloadIds.remove(itemId) != null) {
                                removeItemState(itemId)
                                // The path comes from the message row's content_uri column; if
                                // there is none, the event carries "".
                                val localPath = queryDownloadPathFromDb(itemId) ?: ""
                                eventChannel.tryEmit(
                                    DownloadEvent.DownloadCompleted(
                                        itemId,
                                        localPath
                                    )
                                )
                                stopPollingIfIdle()
                            }
                        }

                        // The transfer is cancelled, but the map entry is not removed here, so
                        // polling keeps querying it until the progress receiver or the watchdog
                        // removes it.
                        DownloadManager.STATUS_FAILED -> {
                            Log.w(TAG, "queryDmAndSendProgress: FAILED, itemId=$itemId")
                            ChatTransfer.cancel(
                                context,
                                chatIdLong,
                                downloadId,
                                getContentUri(),
                                getIdColumn()
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure for one item is logged and the loop moves on to the next.
                Log.e(TAG, "queryDmAndSendProgress error, itemId=$itemId", e)
            }
        }
    }

    /**
     * Reads content_uri from the row whose id column equals the media id; a missing row, a null or
     * empty value, or an error all return null.
     */
    private fun queryDownloadPathFromDb(itemId: String): String? {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                getContentUri(),
                arrayOf("content_uri"),
                getIdColumn() + " = ?",
                arrayOf(itemId),
                null
            )
            if (cursor == null || !cursor.moveToFirst()) return null
            val value = cursor.getString(0)
            return if (value != null && value.isNotEmpty()) value else null
        } catch (e: Exception) {
            Log.e(TAG, "queryDownloadPathFromDb error, itemId=$itemId", e)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Idempotent while registered. The receiver handles only DownloadProgress actions on the
     * in-process "MESSAGE_ACTION" broadcast, keyed by the numeric "id" extra converted to a
     * string.
     */
    fun registerProgressReceiver() {
        if (progressReceiver != null) return
        progressReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val actionType = intent.getSerializableExtra("Action") as? BahamChatState ?: return
                    if (actionType != BahamChatState.DownloadProgress) return
                    val idLong = intent.getLongExtra("id", 0L)
                    // A missing ValueFloat defaults to -1 and so takes the failure path.
                    val percent = intent.getFloatExtra("ValueFloat", -1f)
                    val itemId = idLong.toString()
                    val hasDownload = downloadIds.containsKey(itemId)
                    // A negative percent means failure or cancellation; NETWORK is emitted only
                    // for tracked items, and untracked ones are ignored.
                    if (percent < 0) {
                        if (hasDownload) {
                            Log.d(
                                TAG,
                                "progressReceiver: failed/cancelled, itemId=$itemId, percent=$percent"
                            )
                            downloadIds.remove(itemId)
                            removeItemState(itemId)
                            eventChannel.tryEmit(DownloadEvent.DownloadFailed(itemId, FailureReason.NETWORK))
                            stopPollingIfIdle()
                        }
                        return
                    }
                    // An untracked positive id is adopted, using the "dlid" extra as the transfer
                    // id and the id itself if it is absent.
                    if (!hasDownload) {
                        if (idLong <= 0L) return
                        downloadIds[itemId] = intent.getLongExtra("dlid", idLong)
                    }
                    startWatchdog(itemId)
                    // Percent becomes a 0..1 fraction: 37.5 gives 0.375, and 120 is clamped to
                    // 1.0.
                    eventChannel.tryEmit(DownloadEvent.DownloadProgress(itemId, (percent / 100f).coerceIn(0f, 1f)))
                } catch (e: Exception) {
                    Log.e(TAG, "progressReceiver error", e)
                }
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(
            progressReceiver!!,
            IntentFilter("MESSAGE_ACTION")
        )
    }

    /**
     * Each receiver is removed from the registry it was added to, and both fields are nulled so
     * the register methods can attach them again.
     */
    fun unregisterReceivers() {
        progressReceiver?.let {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            } catch (e: Exception) {
                Log.e(TAG, "unregister progressReceiver error", e)
            }
        }
        progressReceiver = null

        completeReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                Log.e(TAG, "unregister completeReceiver error", e)
            }
        }
        completeReceiver = null
    }

    /**
     * In custom-manager mode the intent's string "id" is the media id itself. In system mode the
     * DownloadManager id is looked up in the map by value, and only a SUCCESSFUL status completes
     * the item.
     */
    fun registerCompleteReceiver() {
        if (completeReceiver != null) return
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        completeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    if (Public_Data.customDownloadManager) {
                        val fileId = intent.getStringExtra("id") ?: return
                        if (downloadIds.remove(fileId) != null) {
                            removeItemState(fileId)
                            val localPath = queryDownloadPathFromDb(fileId)
                                ?: (intent.getStringExtra("fileLocation") ?: "")
                            Log.d(TAG, "completeReceiver: completed, itemId=$fileId")
                            eventChannel.tryEmit(
                                DownloadEvent.DownloadCompleted(
                                    fileId,
                                    localPath
                                )
                            )
                            stopPollingIfIdle()
                        }
                        return
                    }
                    val dm =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                            ?: return
                    val extras = intent.extras ?: return
                    val cursor =
                        dm.query(
                            DownloadManager.Query()
                                .setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID))
                        ) ?: return
                    var status = 0
                    var id = 0L
                    try {
                        if (cursor.moveToFirst()) {
                            status =
                                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                            id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
                        }
                    } finally {
                        cursor.close()
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL && id > 0) {
                        val completedEntry =
                            downloadIds.entries.firstOrNull { it.value == id }
                        if (completedEntry != null) {
                            val fileId = completedEntry.key
                            Log.d(TAG, "completeReceiver: completed, itemId=$fileId, downloadId=$id")
                            downloadIds.remove(fileId)
                            removeItemState(fileId)
                            val localPath = queryDownloadPathFromDb(fileId) ?: ""
                            eventChannel.tryEmit(
                                DownloadEvent.DownloadCompleted(
                                    fileId,
                                    localPath
                                )
                            )
                            stopPollingIfIdle()
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "completeReceiver error", e)
                }
            }
        }
        AppUtils2.appUtils.registerReceiverCompat(context, completeReceiver!!, filter)
    }

    /**
     * Stops polling, detaches receivers and ends all watchdogs, but does not cancel transfers
     * already enqueued.
     */
    fun dispose() {
        downloadJob?.cancel()
        downloadJob = null
        unregisterReceivers()
        downloadIds.clear()
        watchdogJobs.values.forEach { it.cancel() }
        watchdogJobs.clear()
        lastProgressTimes.clear()
        // Clears the player listener only if it is still this helper's, so a listener set by
        // another owner stays in place.
        if (MusicPlayerService.getListener() === playbackListener)
            MusicPlayerService.setListener(null)
    }

    fun getIsSecretChat() = isSecretChat

    companion object {
        private const val TAG = "MediaDownloadHelper"
        /**
         * A stall is 45 s without progress, checked every 5 s; polling starts after 500 ms and
         * repeats every 1 s.
         */
        private const val WATCHDOG_STALL_TIMEOUT_MS = 45_000L
        private const val WATCHDOG_CHECK_INTERVAL_MS = 5_000L
        private const val INITIAL_POLL_DELAY_MS = 500L
        private const val POLL_INTERVAL_MS = 1_000L
    }
}
