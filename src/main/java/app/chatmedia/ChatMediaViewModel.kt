/*
 * Drives a paged chat media list. An Init intent resets the state, builds a MediaDownloadHelper
 * for that chat and loads the first page from the repository; later pages are appended as offset
 * advances. Two streams feed one ChatMediaUiState keyed by mediaId: download events from the
 * helper's eventFlow and player state from the music player's stateFlow. Both are reduced through
 * the pure copy functions in the companion. User taps become helper calls, player commands or
 * navigation effects, and most actions return early while no helper exists, so Init has to run
 * first.
 */
package app.chatmedia

import android.os.Build
import app.chat.media2.ChatMediaItem
import app.helpers.AppHelper
import app.helpers.ChatTransfer
import app.paging.adapter.UseCase
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEffect
import chatmedia.ChatMediaRepository
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.MessageInfo
import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.mToast
import ir.melvono.baham.media.MusicPlayerService
import ir.melvono.baham.services.media.MusicPlayerManager
import ir.melvono.baham.services.media.MusicPlayerState
import ir.melvono.baham.ui.base.compose.model.ErrorHandler
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.ui.chatprofile.media.helper.MediaDownloadHelper
import ir.melvono.baham.ui.chatprofile.media.helper.MediaDownloadHelper.DownloadEvent
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import events.EventBus
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the chat media list.
 *
 * Download state comes from [MediaDownloadHelper]. The ViewModel:
 *
 *  • Loads pages through [store]
 *  • Maps [DownloadEvent]s from the helper to [ChatMediaUiState]
 *  • Forwards user actions to the helper and emits [ChatNavigationAction]s
 */
class ChatMediaViewModel : BaseViewModel(
    initialState = ChatMediaUiState()
) {
    /**
     * The cast is needed because reduce works on untyped state. Every companion helper takes the
     * current state as its last argument and returns a modified copy.
     */
    private fun updateState(f: ChatMediaUiState.() -> ChatMediaUiState) = reduce { (this as ChatMediaUiState).f() }
    private fun getStateValue() = stateValue as ChatMediaUiState
    /**
     * Player shared across the app. Its stateFlow drives the PLAYING and PAUSED marks, and
     * playMedia sends its commands here.
     */
    private val playbackService = MusicPlayerManager.getInstance(Application.getInstance())
    val store: ChatMediaRepository =
        ChatMediaRepository()

    // ── Delegation ─────────────────────────────────────────────────────────────
    private var downloadHelper: MediaDownloadHelper? = null
    /**
     * Collector of the current helper's eventFlow. It is always replaced together with the helper,
     * so events from a previous chat's helper stop reaching the state.
     */
    private var helperJob: Job? = null
    /**
     * Count of items fetched so far for the current chat, sent as the repository offset. For
     * example, after two pages of 50 items the next query asks from offset 100.
     */
    private var offset = 0

    // ── Playback state ─────────────────────────────────────────────────────────
    init {
        // This collector lives as long as the ViewModel and is not tied to a chat. Each emission
        // rewrites the playing item's mark even after withNewContent has cleared the download
        // states.
        viewModelScope.launch {
            playbackService.stateFlow
                .collect { s ->
                    updateState { applyPlaybackState(s, this) }
                }
        }
    }


    /**
     * The collecting job is stopped before its helper is disposed. Both are nulled so that any
     * late call falls into the early-return paths.
     */
    override fun onCleared() {
        super.onCleared()
        helperJob?.cancel()
        helperJob = null
        downloadHelper?.dispose()
        downloadHelper = null
    }

    /**
     * Single entry point for UI actions. RefreshDownloadStates recomputes download states and
     * local paths and sends no command to the player.
     */
    fun onIntent(intent: ChatMediaAction) {
        when (intent) {
            is ChatMediaAction.Init ->
                loadContent(
                    intent.chatId,
                    intent.chatType,
                    intent.mediaType,
                    intent.isSupervisor,
                    intent.isMediaSupervisor
                )

            is ChatMediaAction.LoadMore -> loadNextPage(intent.key)
            is ChatMediaAction.Retry -> refreshState()
            is ChatMediaAction.DownloadMedia -> startDownload(intent.item)
            is ChatMediaAction.RefreshDownloadStates -> startPlaybackCollection()
            is ChatMediaAction.PlayPauseAudio -> playMedia(intent.item)
            is ChatMediaAction.PlayVideo -> openFile(intent.item)
            is ChatMediaAction.OpenImage ->
                openViewer(
                    intent.allItems,
                    intent.position
                )

            is ChatMediaAction.SaveInGallery -> saveMedia(intent.item)
            is ChatMediaAction.CancelDownload -> cancelDownload(intent.itemId)
            is ChatMediaAction.OpenFile -> openMedia(intent.item)
            is ChatMediaAction.ShowInChat -> emitEffect(
                ChatNavigationAction.ShowInChat(
                    intent.messageId,
                    intent.messageOrderId
                )
            )
        }
    }

    /**
     * Tears down any existing helper and creates a fresh one for the given chat.
     */
    private fun startHelper(chatId: String, chatType: ChatProfileType) {
        // The old collector is cancelled before the old helper is disposed, so nothing the old
        // helper emits afterwards is applied to the new chat's state.
        helperJob?.cancel()
        downloadHelper?.dispose()
        downloadHelper = MediaDownloadHelper(
            context = Application.getInstance(),
            scope = viewModelScope,
            chatType = chatType,
            chatId = chatId
        )
        helperJob = startCollecting()
    }

    // ── 1. Content loading ─────────────────────────────────────────────────────

    fun loadContent(
        chatId: String,
        chatType: ChatProfileType,
        contentType: ChatMediaContentType,
        isPrivateChat: Boolean,
        isMediaSupervisor: Boolean
    ) {
        // A repeat Init for the same chat, type and media kind is skipped only when items are
        // already loaded. An empty list, for example after a failed first page, loads again.
        if (getStateValue().chatId == chatId && getStateValue().chatType == chatType
            && getStateValue().mediaType == contentType && getStateValue().items.isNotEmpty()
        ) return   // already loaded — no-op

        // The first page must query from offset 0.
        offset = 0
        // The helper is created before withNewContent runs, because that copy reads
        // downloadHelper.getIsSecretChat(); with the old or null helper the flag would be wrong.
        startHelper(chatId, chatType)
        updateState {
            withNewContent(
                chatId,
                chatType,
                contentType,
                isPrivateChat,
                isMediaSupervisor,
                this@ChatMediaViewModel,
                this
            )
        }
        // isFirstPage = true makes the fetched items replace the list instead of being appended to
        // it.
        loadPage(true)
    }

    /**
     * Mirrors the loading flag into the UI state.
     */
    override fun setLoading(loading: Boolean) {
        // isLoading also gates loadNextPage, so a page request that arrives while it is true is
        // dropped.
        updateState { withRefreshing(loading, this) }
    }

    /**
     * Records the error in state for the screen and also emits a one-shot error effect.
     */
    override fun onError(error: Exception) {
        updateState { withError(error, this) }
        emitEffect(UiEffect.ShowError(ErrorHandler.toUiText(error)))
    }

    // ── 2. Data loading & paging ───────────────────────────────────────────────

    private fun loadPage(isFirstPage: Boolean, cursor: Long?=null) {
        launchSafe {
            // Parameters are read from the state when the block runs, so they reflect the latest
            // Init.
            val query = ChatMediaRepository.Params(
                getStateValue().chatId,
                getStateValue().chatType,
                getStateValue().mediaType,
                offset,
                isMediaSupervisor = getStateValue().isMediaSupervisor
            )

            try {
                val items = store.execute(query) as List<ChatMediaItem>
                // Only paged requests that carry a cursor announce the new page, as Picture
                // objects, on the EventBus. The first page and Retry never post.
                if (cursor != null)
                    EventBus.getInstance().postEvent(EventBus.chatMediaPageLoaded,cursor ,items.toPictures())

                // A page of 50 or more items assumes more exist. For example, 50 returned sets
                // hasMore to true, while 37 sets it to false and stops further loadNextPage calls.
                val hasMore = items.size >= 50
                offset += items.size
                // Appending reads the state at completion time, so items loaded by another request
                // in the meantime are kept.
                val newItems = if (isFirstPage) items else getStateValue().items + items
                // States are computed only for the new page and merged over the existing map in
                // applyPage.
                val downloadStates = resolveStates(items)
                updateState { applyPage(newItems, hasMore, downloadStates, this) }
            } catch (e: Exception) {
                // Already loaded items stay visible. isEmpty becomes true only when nothing was
                // loaded at all.
                updateState { withLoadError(e, this) }
                handleServerError(e)
            }
        }
    }

    /**
     * mediaUrl fills both the first and the last URL slots of Picture. A null text or owner name
     * becomes an empty string.
     */
    private fun List<ChatMediaItem>.toPictures() = ArrayList(map {
        Picture(
            it.mediaId,
            it.mediaUrl,
            it.text ?: "",
            it.ownerName ?: "",
            it.timestamp,
            it.mediaUrl
        )
    })

    fun loadNextPage(cursor: Long?) {
        // Prevents overlapping page requests and requests past the last page.
        if (getStateValue().isLoading || !getStateValue().hasMore) return
        loadPage(false,cursor)
    }

    // ── 3. Download orchestration ──────────────────────────────────────────────

    /**
     * Collects [DownloadEvent]s from the active [MediaDownloadHelper] and
     * maps them to UI state.
     */
    private fun startCollecting(): Job? {
        // With no helper there is nothing to collect, and the caller stores null as the job.
        val dh = downloadHelper ?: return null
        return viewModelScope.launch {
            dh.eventFlow.collect { event ->
                when (event) {

                    is DownloadEvent.DownloadProgress -> {
                        // Progress for an id not in the current list is ignored, and the state is
                        // left unchanged.
                        val progressItem =
                            getStateValue().items.firstOrNull { it.mediaId == event.itemId } ?: return@collect
                        updateState { markProgress(event, this) }
                    }

                    is DownloadEvent.DownloadCompleted -> {
                        updateState { markDownloaded(event, this@ChatMediaViewModel, this) }
                    }

                    is DownloadEvent.DownloadFailed -> {
                        // A failed download returns the item to IDLE without progress and shows
                        // the generic no-content error.
                        updateState { markFailed(event, this) }
                        showNoContentError()
                    }

                    is DownloadEvent.PlaybackStarted,
                    is DownloadEvent.PlaybackPaused,
                    is DownloadEvent.PlaybackStopped -> {
                        // Playback state comes from the player's state flow
                    }
                }
            }
        }
    }

    private fun startDownload(item: ChatMediaItem) {
        val dh = downloadHelper ?: return
        // In a secret chat the tap leaves the state untouched: no DOWNLOADING mark and no helper
        // call.
        if (dh.getIsSecretChat()) return   // secret-chat items are not downloaded

        // Marking the item before the launch lets the UI show DOWNLOADING at 0 progress at once,
        // before the first progress event arrives.
        updateState { markItemDownloading(item, this) }

        viewModelScope.launch {
            dh.startDownload(item)   // events arrive via helper.eventFlow → startCollecting()
        }
    }

    private fun cancelDownload(itemId: String) {
        // The elvis return fires whenever the call yields null, which includes having no helper.
        // In that case the item keeps its current state.
        downloadHelper?.cancelDownload(itemId) ?: return
        updateState { markItemIdle(itemId, this) }
    }

    // ── 4. State helpers ───────────────────────────────────────────────────────

    private fun startPlaybackCollection() {
        val dh = downloadHelper ?: return
        // Storage and path lookups run on Dispatchers.IO, and the merged result is applied back on
        // Main.
        viewModelScope.launch(Dispatchers.IO) {
            // Recompute download states and local paths for every item except the playing one.
            if (getStateValue().items.isEmpty()) return@launch
            // These are snapshots taken at launch. The playing item is skipped so that its PLAYING
            // or PAUSED mark and its progress survive.
            val currentPlayingId = getStateValue().playingItemId
            val existingStates = getStateValue().downloadStates
            val resolvedStates = mutableMapOf<String, MediaDownloadState>()
            val resolvedPaths = mutableMapOf<String, String>()
            getStateValue().items.forEach { d ->
                if (d.mediaId == currentPlayingId) return@forEach
                val localPath = resolveLocalPath(d)
                if (localPath != null) resolvedPaths[d.mediaId] = localPath
                var state = dh.getDownloadState(d)
                // A file found on disk upgrades an IDLE report to DOWNLOADED.
                if (state == MediaDownloadState.IDLE && localPath != null)
                    state = MediaDownloadState.DOWNLOADED

                // An item resolving to IDLE keeps an existing state other than IDLE or DOWNLOADING.
                val activeState = existingStates[d.mediaId]
                // For example, an item already marked DOWNLOADED keeps that mark when the helper
                // reports IDLE and no local path resolves.
                if (state == MediaDownloadState.IDLE && activeState != null
                    && activeState != MediaDownloadState.IDLE
                    && activeState != MediaDownloadState.DOWNLOADING
                )
                    // A skipped item is left out of resolvedStates. applyResolved therefore keeps
                    // its state but drops its progress.
                    return@forEach
                resolvedStates[d.mediaId] = state
            }
            withContext(Dispatchers.Main) {
                // Resolved states override the existing ones. Items absent from the map keep
                // whatever they had.
                updateState { applyResolved(resolvedStates, currentPlayingId, resolvedPaths, this) }
            }
        }
    }

    /**
     * Retry clears the error. It reloads from scratch only when nothing is loaded; otherwise it
     * fetches the next page at the current offset, with no cursor and therefore no EventBus post.
     */
    fun refreshState() {
        updateState { clearError(this) }
        loadPage(isFirstPage = getStateValue().items.isEmpty())
    }

    /**
     * The helper's completed path wins, and the path resolver is the fallback. The result is null
     * when there is no helper.
     */
    private fun resolveLocalPath(item: ChatMediaItem): String? {
        val dh = downloadHelper ?: return null
        return dh.getCompleteLocalPath(item) ?: buildFallbackPath(item)
    }

    /**
     * Applies the same IDLE-to-DOWNLOADED rule as the refresh, but consults only the fallback
     * resolver. Without a helper it returns an empty map, so applyPage adds no states.
     */
    private fun resolveStates(items: List<ChatMediaItem>): Map<String, MediaDownloadState> =
        downloadHelper?.let { dh ->
            items.associate { d ->
                d.mediaId to dh.getDownloadState(d).let { state ->
                    if (state == MediaDownloadState.IDLE && buildFallbackPath(d) != null)
                        MediaDownloadState.DOWNLOADED else state
                }
            }
        } ?: emptyMap()

    /**
     * Every caller treats a null result as having no local copy.
     */
    private fun buildFallbackPath(item: ChatMediaItem): String? = helpers.MediaPathResolver.resolveDownloadedMediaPath(
        item.mediaUrl, item.mediaId,
        item.fileName, item.artist, item.contentType
    )

    private fun showNoContentError() {
        emitEffect(UiEffect.ShowError(UiText.StringResource(R.string.no_content_found)))
    }

    private fun openMedia(item: ChatMediaItem) {
        // With no local file, the item is reset to IDLE with an empty downloadPath and the error
        // is shown.
        val r = resolveLocalPath(item) ?: return showDownloadError(item.mediaId)
        // On API 26 and above an APK needs a confirmation step, and that effect carries no path.
        // Every other file is opened directly by path.
        val isApk = AppUtils2.fileUtils.getFileExtension(r) == "apk"
        if (isApk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emitEffect(ChatNavigationAction.ConfirmApkOpen)
        } else
            emitEffect(ChatNavigationAction.OpenFile(r))
    }

    private fun showDownloadError(itemId: String) {
        updateState { markItemIdleAndUpdate(itemId, this) }
        showNoContentError()
    }

    private fun openFile(item: ChatMediaItem) {
        val dh = downloadHelper ?: return
        val path: String; val isSecretChat: Boolean
        // Secret chats always stream the remote URL and never touch local storage.
        if (dh.getIsSecretChat()) {
            isSecretChat = true; path = item.mediaUrl
        } else {
            isSecretChat = false
            val localPath =
                resolveLocalPath(item) ?: return showDownloadError(item.mediaId)
            // The local path is turned into a URI string when it resolves to one; otherwise the
            // raw path is passed on.
            path = AppUtils2.fileUtils.resolveUri(localPath, true)?.toString() ?: localPath
        }
        // The timestamp is sent twice, once as a string and once as its raw value.
        emitEffect(ChatNavigationAction.OpenVideoPlayer(path, item.mediaId ,item.timestamp.toString(),item.text
        ,item.ownerName ,item.timestamp, isSecretChat))
    }

    private fun openViewer(
        allItems: List<ChatMediaItem>,
        initialIndex: Int
    ) {
        // Without a helper the viewer is opened as not secure.
        val isSecretChat = downloadHelper?.getIsSecretChat() == true

        emitEffect(
            ChatNavigationAction.OpenZoomActivity(
                pictures = allItems.toPictures(),
                position = initialIndex,
                isSecure = isSecretChat,
                prefix = when (getStateValue().chatType) {
                    // Only channels use the PhpThumb prefix for their pictures.
                    ChatProfileType.CHANNEL -> Prefix.PhpThumb
                    else -> Prefix.None
                }
            )
        )
    }

    private fun playMedia(item: ChatMediaItem) {
        val messageInfo = MessageInfo()
        // Secret chats always play from the remote URL. Other chats prefer a local file and fall
        // back to the remote URL.
        messageInfo.uri = when {
            downloadHelper?.getIsSecretChat() == true -> item.mediaUrl
            else -> resolveLocalPath(item) ?: item.mediaUrl
        }
        messageInfo.chatId = getStateValue().chatId
        messageInfo.messageID = item.mediaId
        // The when covers all three chat types, so every item gets a conversation type.
        messageInfo.conversationType = when (getStateValue().chatType) {
            ChatProfileType.GROUP -> ConversationType.Group
            ChatProfileType.CHANNEL -> ConversationType.Channel
            ChatProfileType.PRIVATE -> ConversationType.PV
        }
        messageInfo.title = item.fileName ?: ""
        messageInfo.duration = item.duration
        // Tapping the current track pauses it while it plays and resumes it where it stopped while
        // paused. Any other item, or a current track whose player is gone, starts playback,
        // replacing the current one.
        val playback = playbackService.stateFlow.value
        // For example, tapping B while B plays pauses it. Tapping B while it is paused with a live
        // player resumes it. Tapping B while A plays starts B with the MessageInfo built above.
        if (playback.currentMessageId == item.mediaId && playback.isPlaying)
            playbackService.pause()
        else if (playback.currentMessageId == item.mediaId && MusicPlayerService.getInstance()?.getPlayer() != null)
            playbackService.togglePlayPause()
        else
            playbackService.playMessage(messageInfo)
    }

    private fun saveMedia(item: ChatMediaItem) {
        val ctx = Application.getInstance()
        // A non-empty stored downloadPath is used first, then the helper's path.
        // markItemIdleAndUpdate sets the path to an empty string, so such an item falls through to
        // the helper.
        val localPath: String? = item.downloadPath?.takeIf { it.isNotEmpty() }
            ?: downloadHelper?.getCompleteLocalPath(item)

        if (!localPath.isNullOrEmpty()) {
            // A file that is already local is only passed to scanFile and produces no toast.
            AppUtils2.fileUtils.scanFile(ctx, localPath)
            return
        }

        // Only images are fetched from here; any other type just gets a wait toast.
        if (item.contentType != ChatMediaContentType.IMAGE) {
            mToast.ShowToast(
                ctx, ToastType.Alert,
                ctx.getString(R.string.please_wait_to_complete_saving)
            )
            return
        }

        val displayName = AppUtils2.fileUtils.getDisplayFileName(item.mediaUrl)
        // The download is started against the channel message URI whatever the chat type.
        val id = AppHelper.downloadMedia(
            ctx, item.mediaUrl, displayName,
            BahamContentProvider.channelMessageUri, 0, true
        )

        // A positive id means the download was queued; zero or less ends with the error toast
        // below.
        if (id > 0) {
            mToast
                .ShowToast(ctx, ToastType.Info, ctx.getString(R.string.download_started))
            return
        }

        mToast.ShowToast(
            ctx, ToastType.Alert,
            ctx.getString(R.string.unknown_error_sending_message)
        )
    }

    companion object {
        /**
         * Used after a cancel: the item returns to IDLE and its progress entry is removed.
         */
        private fun markItemIdle(
            itemId: String,
            it: ChatMediaUiState
        ) = it.copy(
            downloadStates = it.downloadStates + (itemId to MediaDownloadState.IDLE),
            downloadProgresses = it.downloadProgresses - itemId
        )

        /**
         * Starts the item at progress 0, which the next progress event overwrites.
         */
        private fun markItemDownloading(
            item: ChatMediaItem,
            it: ChatMediaUiState
        ) = it.copy(
            downloadStates = it.downloadStates + (item.mediaId to MediaDownloadState.DOWNLOADING),
            downloadProgresses = it.downloadProgresses + (item.mediaId to 0f)
        )

        private fun withError(
            e: Exception,
            it: ChatMediaUiState
        ) = it.copy(error = ErrorHandler.toUiText(e))

        private fun withRefreshing(
            loading: Boolean,
            it: ChatMediaUiState
        ) = it.copy(isLoading = loading)

        private fun clearError(it: ChatMediaUiState) = it.copy(error = null)

        /**
         * Resets every list-related field but leaves isLoading as it was. isPrivateChat is stored
         * in isSupervisor.
         */
        private fun withNewContent(
            chatId: String,
            chatType: ChatProfileType,
            contentType: ChatMediaContentType,
            isPrivateChat: Boolean,
            isMediaSupervisor: Boolean,
            viewModel: ChatMediaViewModel,
            it: ChatMediaUiState
        ) = it.copy(
            chatId = chatId, chatType = chatType,
            mediaType = contentType, isSupervisor = isPrivateChat,
            isMediaSupervisor = isMediaSupervisor,
            isSecretChat = viewModel.downloadHelper?.getIsSecretChat() == true,
            items = emptyList(), hasMore = false, isEmpty = false, error = null,
            downloadStates = emptyMap(), downloadProgresses = emptyMap(),
            playingItemId = null
        )

        /**
         * Sets downloadPath to an empty string so that saveMedia skips it and looks the path up
         * again.
         */
        private fun markItemIdleAndUpdate(
            itemId: String,
            it: ChatMediaUiState
        ) = it.copy(
            items = it.items.map { if (it.mediaId == itemId) it.copy(downloadPath = "") else it },
            downloadStates = it.downloadStates + (itemId to MediaDownloadState.IDLE),
            downloadProgresses = it.downloadProgresses - itemId
        )

        /**
         * For example, if A was playing and the player now reports B playing, A becomes DOWNLOADED
         * and B becomes PLAYING. A null current id marks the previous item DOWNLOADED and clears
         * playingItemId.
         */
        private fun applyPlaybackState(
            s: MusicPlayerState,
            it: ChatMediaUiState
        ): ChatMediaUiState {
            val messageId = s.currentMessageId
            val states = it.downloadStates.toMutableMap()
            it.playingItemId?.takeIf { p -> p != messageId }?.let {
                states[it] = MediaDownloadState.DOWNLOADED
            }
            if (messageId != null)
                states[messageId] =
                    if (s.isPlaying) MediaDownloadState.PLAYING else MediaDownloadState.PAUSED
            return it.copy(downloadStates = states, playingItemId = messageId)
        }

        /**
         * States from the page win over existing entries for the same id, and entries for older
         * items are kept.
         */
        private fun applyPage(
            newItems: List<ChatMediaItem>,
            hasMore: Boolean,
            downloadStates: Map<String, MediaDownloadState>,
            it: ChatMediaUiState
        ) = it.copy(
            items = newItems, hasMore = hasMore, isEmpty = newItems.isEmpty(),
            error = null,
            downloadStates = it.downloadStates + downloadStates
        )

        private fun withLoadError(
            e: Exception,
            it: ChatMediaUiState
        ) = it.copy(
            isEmpty = it.items.isEmpty(),
            error = ErrorHandler.toUiText(e)
        )

        /**
         * Each progress event also forces DOWNLOADING, so a progress event that arrives after a
         * cancel marks the item as downloading again.
         */
        private fun markProgress(
            event: DownloadEvent.DownloadProgress,
            it: ChatMediaUiState
        ) = it.copy(
            downloadStates = it.downloadStates + (event.itemId to MediaDownloadState.DOWNLOADING),
            downloadProgresses = it.downloadProgresses + (event.itemId to event.progress)
        )

        /**
         * The event's path is used when it is not empty. Otherwise the fallback resolver is tried,
         * then the stored path, and finally an empty string.
         */
        private fun markDownloaded(
            event: DownloadEvent.DownloadCompleted,
            viewModel: ChatMediaViewModel,
            it: ChatMediaUiState
        ) = it.copy(
            items = it.items.map {
                if (it.mediaId == event.itemId)
                    it.copy(
                        downloadPath = event.localPath.ifEmpty {
                            viewModel.buildFallbackPath(it) ?: it.downloadPath ?: ""
                        }
                    ) else it
            },
            downloadStates = it.downloadStates + (event.itemId to MediaDownloadState.DOWNLOADED),
            downloadProgresses = it.downloadProgresses - event.itemId
        )

        private fun markFailed(
            event: DownloadEvent.DownloadFailed,
            it: ChatMediaUiState
        ) = it.copy(
            downloadStates = it.downloadStates + (event.itemId to MediaDownloadState.IDLE),
            downloadProgresses = it.downloadProgresses - event.itemId
        )

        /**
         * Progress is dropped for items skipped during resolution unless they are the playing
         * item.
         */
        private fun applyResolved(
            states: Map<String, MediaDownloadState>,
            currentPlayingId: String?,
            resolvedPaths: MutableMap<String, String>,
            it: ChatMediaUiState
        ): ChatMediaUiState {
            val mergedStates = it.downloadStates + states

            // Keep progress only for the playing item and items that resolved to DOWNLOADING.
            val mergedProgress = buildMap {
                it.downloadProgresses.forEach { (id, progress) ->
                    if (id == currentPlayingId || states[id] == MediaDownloadState.DOWNLOADING) {
                        put(id, progress)
                    }
                }
            }

            // Overwrite stale persisted local paths with freshly resolved ones.
            val mergedItems = it.items.map { item ->
                val freshPath = resolvedPaths[item.mediaId] ?: item.downloadPath
                // Only items with a resolved path change, and each is copied only when its path
                // actually differs.
                if (freshPath != item.downloadPath) item.copy(downloadPath = freshPath) else item
            }

            return it.copy(
                downloadStates = mergedStates,
                downloadProgresses = mergedProgress,
                items = mergedItems
            )
        }
    }
}
