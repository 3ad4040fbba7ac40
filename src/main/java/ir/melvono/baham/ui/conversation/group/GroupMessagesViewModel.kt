package ir.melvono.baham.ui.conversation.group

import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.chat.group.ChatRepository
import app.helpers.DebugFlags
import io.sentry.Sentry
import app.chat.ApiServices
import app.chat.group.GetGroupMsgUseCase
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatPagingMode
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatMsgDbResult
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.SearchChannelResponse
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.util.Public_Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import chat.send.MessageDbWriter
import app.groupchat.paging.GroupMessagePager
import app.chat3.MucRoomCache
import profile.GroupProfileUseCase
import app.api.RemoteCall

class GroupMessagesViewModel(
    private val activity: Group_MSG_Activity
) {

    private val messageUseCaseInstance: GetGroupMsgUseCase by lazy { createMessageUseCase() }

    private fun createMessageUseCase(): GetGroupMsgUseCase {
        return GetGroupMsgUseCase(activity)
    }

    private fun createSyncUseCase(): GroupMessagePager {
        return getMessageUseCase().getPagingState()
    }

    private fun createProfileUseCase(): GroupProfileUseCase {
        return GroupProfileUseCase()
    }

    private val profileUseCaseInstance: GroupProfileUseCase by lazy { createProfileUseCase() }

    private val syncUseCaseInstance: GroupMessagePager by lazy { createSyncUseCase() }

    private fun getMessageUseCase(): GetGroupMsgUseCase = messageUseCaseInstance

    private fun getProfileUseCase(): GroupProfileUseCase = profileUseCaseInstance

    fun getSyncUseCase(): GroupMessagePager = syncUseCaseInstance

    private val messagesUri: Uri = BahamContentProvider.groupMsgUri

    private val logTag: String = "GetGroupMsgUseCase"

    private val loadingState = MutableLiveData<Boolean>()

    private val dbObserver: ContentObserver

    /**
     * The handler on the main looper delivers onChange on the main thread. getMessages moves the
     * actual work to IO.
     */
    init {
        val handler = Handler(Looper.getMainLooper())
        dbObserver = object : ContentObserver(handler) {

            // Changes are ignored once the activity is finishing, so no load starts for a screen
            // that is closing.
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                if (!activity.isFinishing) {
                    logMessage("dbContentObserver --- call Notify")
                    getMessages(GetChatMessageType.Notify)
                }
            }

        }
    }

    fun loadGroupStatus() {
        // Group status is not refreshed while sync is partial.
        if (getSyncUseCase().isOfflineAvailable()) return
        ChatRepository.startGroupListFetch()
            .subscribe(
                null,
                { },
                { }
            )
    }

    fun loadGroupInfo(): Job {
        return ChatRepository.loadGroupFromDb(
            activity.getParentId()
        ).subscribe(
            activity,
            { group: Group? ->
                if (activity.isFinishing) return@subscribe

                group?.let {
                    activity.ownerId = it.gownerid.toInt()
                    activity.groupLogoUrl = it.gpic

                    // A group that is deleted or that the user was kicked from is shown as
                    // unavailable. The kicked flag tells the two cases apart.
                    if (it.deleted || it.kicked) {
                        activity.onGroupUnavailable(it.kicked)
                    } else {
                        activity.onGroupAvailable()
                    }

                    try {
                        activity.updateHeader()
                        // An empty string is used in place of a null picture before setImageURI is
                        // called.
                        if (activity.groupLogoUrl == null) activity.groupLogoUrl = ""
                        activity.logoView.setImageURI(activity.groupLogoUrl)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    fun getFirstUnreadMessage() =
        getMessageUseCase().getFirstUnReadMessageId()

    fun getMessageIdRange(
        newerMId: Long?,
        olderMId: Long?,
        type: GetChatMessageType
    ): Long? {
        return getMessageUseCase().findStartMessageId(
            newerMId,
            olderMId,
            type,
            null
        )
    }

    fun clearUnreadState() {
        // With no unread messages there is nothing to mark, so the repository call and the badge
        // update are skipped.
        if (activity.unreadCount == 0) return

        ChatRepository
            .markAllAsRead(
                activity.getParentId(),
                activity.getConversationType()
            )
            .subscribe(null, { }, { })

        // The count is zeroed right away instead of waiting for markAllAsRead to finish.
        activity.unreadCount = 0
        activity.runOnUiThread { activity.updateUnreadCount(activity.unreadCount) }
    }

    fun removeMessage(
        messageID: String,
        stanzaId: String?
    ) {
        // This blocks the calling thread until the repository answers. The result is taken as a
        // count of unread rows cleared, and the badge is never lowered below zero.
        val removedUnread = (ChatRepository.markAsRead(
            activity.getParentId(),
            activity.getConversationType(),
            messageID,
            stanzaId
        ).executeBlocking() as Number).toInt()

        if (removedUnread > 0) {
            activity.unreadCount =
                (activity.unreadCount - removedUnread).coerceAtLeast(0)

            activity.runOnUiThread { activity.updateUnreadCount(activity.unreadCount) }
        }
    }

    fun setChatRead() {
        ChatRepository
            .setChatRead(
                activity.getParentId(),
                true
            )
    }

    // Returns true when fewer than 9 messages follow the given one
    fun isNearLatest(data: DataSet): Boolean {
        // This blocks until the count returns. A null count counts as "not near latest".
        val count: Int? = ChatRepository
            .getMessageCountAfter(activity.getParentId(), data.order)
            .executeBlocking()
        return count != null && count < 9
    }

    fun deleteMessagesLocally(msg: ArrayList<*>): Job {

        with(activity) {

            Sentry.addBreadcrumb("deleteMessageOnLocal")

            val items = chatAdapter.messages

            // Being at the last item before the deletion means the list should stay pinned to the
            // bottom after the refresh.
            if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                isUserScrolled = false
                scrollToBottomOnUpdate = true
            } else {
                isUserScrolled = true
            }

            val actions = ArrayList<MessageDbAction.Delete>()
            val isGroup =
                (MucRoomCache.getRoomCache()?.get(getParentId())?.joined == true)

            msg.forEach {

                it as DataSet

                getSyncUseCase().isOfflineAvailable()

                actions.add(
                    MessageDbAction.Delete(
                        false,
                        ConversationType.Group,
                        java.lang.Long.parseLong(getParentId()),
                        isGroup,
                        it.messageID?.toLongOrNull(),
                        it.stanzaId,
                        it
                    )
                )

                // Rows are removed from the adapter right away, before the database delete
                // finishes, so the list updates without waiting for it.
                items.remove(it)
            }


            chatAdapter.notifyDataSetChanged()


            // Each action carries ConversationType.Group and the parent id parsed as a Long. A
            // parent id that is not a number throws here.
            return MessageDbWriter.performAll(actions).subscribe(
                null,
                ::onDbResult
            )
        }
    }

    fun onNewIntent(
        intent: Intent?,
        savedInstanceState: Bundle?
    ): Job {

        with(activity) {

            // The use case is reset and the chat state cleared before any load. Otherwise tasks
            // and paging from the previous intent would mix with the new conversation.
            getMessageUseCase().resetPaging()

            clearChatState()

            loadGroupStatus()

            val sendForwardData =
                handleForwardData(savedInstanceState)

            loadExtras(savedInstanceState)

            unreadCount = chatActivity.getUnreadCount(
                activity, getConversationType(),
                getParentId(), unreadCount
            )

            val messageId = getJumpMessageIds(intent)

            if (sendForwardData) {

                logMessage(
                    "onNewIntent getMessages " +
                            "type: Last since sendForwardData find"
                )

                return getMessages(GetChatMessageType.Last)
            }

            // Jump targets take priority over unread and last-seen positions. Index 0 is read as
            // the message id and index 1 as an order value, both parsed with toLongOrNull, so text
            // that is not a number becomes null.
            if (messageId[0]?.isNotEmpty() == true) {

                logMessage(
                    "onNewIntent getMessages " +
                            "type: Jump since jump to specific message find"
                )

                return getMessages(
                    GetChatMessageType.Jump(
                        messageId[0]?.toLongOrNull(),
                        null,
                        messageId[1]?.toLongOrNull(),
                        null,
                        true,
                        true
                    )
                )
            }

            // Unread messages take priority over the saved scroll position. An id of 0 from
            // getFirstUnreadMessage means no unread row was found, so it falls back to Last.
            if (unreadCount > 0) {

                val (unreadMessageId, unreadStanzaId) =
                    getFirstUnreadMessage().executeBlocking()

                // The unread divider is placed only when more than 2 messages are unread.
                if (unreadCount > 2) {
                    chatAdapter.setCurrentChatId(unreadMessageId.toString())
                }

                return if (unreadMessageId == 0L) {

                    logMessage(
                        "onNewIntent getMessages " +
                                "type: Last since firstUnreadMId not find"
                    )

                    getMessages(GetChatMessageType.Last)

                } else {

                    logMessage(
                        "onNewIntent getMessages " +
                                "type: Jump since firstUnreadMId find, " +
                                "messageId: $unreadMessageId"
                    )

                    getMessages(
                        GetChatMessageType.Jump(
                            unreadMessageId,
                            unreadStanzaId,
                            null,
                            null,
                            false,
                            true
                        )
                    )
                }
            }

            val shortcutSeenData = app.preferences.ScrollPositionStore.load(this, getConversationType(), getParentId())

            if (shortcutSeenData != null) {

                logMessage(
                    "onNewIntent getMessages " +
                            "type: Jump since last seen message find, " +
                            "messageId: ${shortcutSeenData.seenMessageId}"
                )

                return getMessages(
                    GetChatMessageType.Jump(
                        shortcutSeenData.seenMessageId.toLongOrNull(),
                        shortcutSeenData.seenMessageStanzaId,
                        null,
                        shortcutSeenData.topOffset,
                        false,
                        true
                    )
                )
            }

            logMessage("onNewIntent getMessages type: Last by default")

            return getMessages(GetChatMessageType.Last)
        }
    }

    fun searchMessages(query: String?) {
        activity.chatAdapter?.setSearchHighlight(-2, query)
        activity.searchResults.clear()
        activity.searchIndex = 0
        val firstExcludedPrefix = activity.getString(2131954224)
        val secondExcludedPrefix = activity.getString(2131953265)
        val projection = arrayOf("_id", "GmOrder", "GSticker")
        // In partial sync mode, only the order window already synced locally is searched. If the
        // latest page is loaded, the window is open at the top and bounded only by the minimum
        // order.
        val orderFilter = if (getSyncUseCase().isOfflineAvailable()) {
            if (getSyncUseCase().isTrustedLast()) {
                " AND GmOrder >= " + getSyncUseCase().resolveOlderCursor()
            } else {
                val minOrder = getSyncUseCase().resolveOlderCursor()
                val maxOrder = getSyncUseCase().resolveNewerCursor()
                " AND GmOrder >= " + minOrder + " AND GmOrder <= " + maxOrder
            }
        } else {
            ""
        }
        // Only rows with isreaded above 0 match, stickers are left out, and so is text starting
        // with either of the two resource strings. The query is passed as a LIKE argument, so %
        // and _ in it act as wildcards.
        val selection =
            "GroupID=? AND Text LIKE ? AND isreaded >? AND (GSticker IS NULL OR GSticker = '') AND Text NOT LIKE ? AND Text NOT LIKE ?" +
                    orderFilter
        val selectionArgs = arrayOf(
            activity.groupId,
            "%$query%",
            "0",
            "$firstExcludedPrefix%",
            "$secondExcludedPrefix%"
        )
        try {
            val cursor = activity.contentResolver.query(
                BahamContentProvider.groupMsgUri,
                projection,
                selection,
                selectionArgs,
                "GmOrder DESC"
            )
            // Results come back newest first (GmOrder DESC), so index 0 opens the most recent
            // match.
            if (cursor != null) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    activity.searchResults.add(
                        SearchChannelResponse.Id(
                            cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("GmOrder"))
                        )
                    )
                    cursor.moveToNext()
                }
                cursor.close()
                if (activity.searchResults.isNotEmpty()) {
                    val result = activity.searchResults[activity.searchIndex] as SearchChannelResponse.Id
                    activity.scrollToMessage(
                        activity.getParentId(),
                        result.id,
                        null,
                        false,
                        false
                    )
                }
                activity.updateSearchNavigation()
                return
            }
            logMessage("Cursor is null, query failed.")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onResumeRefresh() {
        logMessage("onResume --- call Notify")
        getMessages(GetChatMessageType.Notify)
    }

    // Keeps refreshing the group while its room is not active
    fun startNotifyPolling(): Job {

        // The loop stops as soon as the room becomes active, the activity finishes or the job is
        // cancelled. Until then the group profile refreshes once every GROUP_POLL_INTERVAL.
        return RemoteCall {
            withContext(Dispatchers.Default) {
                while (isActive &&
                    !activity.isFinishing &&
                    !(MucRoomCache.getRoomCache()?.get(activity.getParentId())?.joined == true)
                ) {
                    getProfileUseCase().execute(false)
                    delay(Public_Data.GROUP_POLL_INTERVAL)
                }
            }
        }.subscribe(
            activity,
            { },
            { }
        )
    }

    /**
     * Notify loads are dropped while any task runs, because a Notify is only a refresh and the
     * running task will show current data. Last is dropped only if another Last is running or
     * queued. Any other type, such as Jump, Older or Newer, is dropped while any non-Notify task
     * runs or waits. Last and the other types cancel a pending Notify first, so a stale refresh
     * cannot run after them.
     */
    fun getMessages(type: GetChatMessageType): Job {
        return RemoteCall {
            withContext(Dispatchers.IO) {
                logMessage("getMessages--- call type: $type")
                if (type is GetChatMessageType.Notify) {
                    if (getMessageUseCase().activeTasks().isNotEmpty()) {
                        logMessage("getMessages--- call type: $type ignored! use case is busy")
                        return@withContext
                    }
                    getMessageUseCase().execute(type)
                } else if (type is GetChatMessageType.Last) {
                    // The flag is posted before the duplicate check, so a skipped Last still shows
                    // progress. updateLoadingState then clears it only when no Last task is
                    // running or pending.
                    loadingState.postValue(true)
                    val ownListContainsLast = getMessageUseCase().isRunning(GetChatMessageType.Last.label)
                    val queueContainsLast = getMessageUseCase().isQueued(GetChatMessageType.Last.label)
                    if (ownListContainsLast || queueContainsLast) {
                        logMessage("getMessages--- call type: $type ignored! Last type is in queue")
                        return@withContext
                    }
                    getMessageUseCase().cancelQueued(GetChatMessageType.Notify.label)
                    getMessageUseCase().execute(type)
                } else {
                    val ownListContainsOther =
                        getMessageUseCase().activeTasks().any { it.key != GetChatMessageType.Notify.label }
                    val queueContainsOther =
                        getMessageUseCase().queuedTasks().any { it.key != GetChatMessageType.Notify.label }
                    if (ownListContainsOther || queueContainsOther) {
                        logMessage("getMessages--- call type: $type ignored! use case is busy")
                        return@withContext
                    }
                    getMessageUseCase().cancelQueued(GetChatMessageType.Notify.label)
                    getMessageUseCase().execute(type)
                }
                logMessage("getMessages--- call type: $type done!")
            }
        }.subscribe(
            activity,
            { updateLoadingState(it) },
            { onMessagesError(it) }
        )
    }

    private fun onMessagesError(msg: Throwable) {
        loadingState.postValue(false)
        msg.printStackTrace()
        logMessage("getMessages--- Error: $msg")
    }

    fun logMessage(msg: String?) {
        Log.d(logTag, "chatId: ${activity.getParentId()} viewmodel , $msg")
    }

    private fun onDbResult(msg: ChatMsgDbResult): Unit = Unit

    /**
     * Progress stays visible while any Last task is running or queued, not just the one that
     * finished. For example, two Last calls in a row keep the bar shown until both are gone.
     */
    private fun updateLoadingState(msg: Unit) {
        loadingState.postValue(
            getMessageUseCase().activeTasks().any { it.key == GetChatMessageType.Last.label }
                    || getMessageUseCase().queuedTasks().any { it.key == GetChatMessageType.Last.label }
        )
    }

    private fun updateScrollProgress(msg: Boolean?) {
        activity.scrollToBottomProgress.visibility = if (msg!!) View.VISIBLE else View.GONE
    }

    fun registerObserver() {

        try {

            // The observer also watches descendant URIs, so a change to any row under
            // GROUP_MESSAGES_URI triggers a Notify load. A registration failure is rethrown in
            // debug builds and only logged otherwise.
            activity.contentResolver.registerContentObserver(
                messagesUri,
                true,
                dbObserver
            )

        } catch (e: Exception) {

            if (DebugFlags.DEBUG) {
                throw e
            } else {
                e.printStackTrace()
            }

        }

        // loadingState is bound to the activity lifecycle, so progress updates stop when it is
        // destroyed.
        loadingState.observe(
            activity,
            Observer {
                updateScrollProgress(msg = it)
            }
        )
    }

    fun unregisterObserver() {

        try {

            activity.contentResolver
                .unregisterContentObserver(dbObserver)

        } catch (e: Exception) {

            e.printStackTrace()

        }
    }

    fun onScrolled() {
        try {
            val topVisiblePos = activity.layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePos = activity.layoutManager.findLastVisibleItemPosition()
            val totalCount = activity.layoutManager.itemCount
            with(getMessageUseCase()) {
                if (isBusy().not())
                    if (getSyncUseCase().getOlderPagingMode() != ChatPagingMode.Complete || getSyncUseCase().getNewerPagingMode() != ChatPagingMode.Complete) {
                        // Older pages load when the top visible item is within the first 11
                        // positions (0..10), unless the use case is already loading. Server paging
                        // also needs isOnline().
                        if (getSyncUseCase().getOlderPagingMode() != ChatPagingMode.Complete && topVisiblePos in 0..10 && !getMessageUseCase().isBusy()) {
                            if (getSyncUseCase().getOlderPagingMode() == ChatPagingMode.Server && !isOnline()) return
                            logMessage("scroll call getMessages--- type: Older ,topVisiblePos: $topVisiblePos")
                            getMessages(GetChatMessageType.Older)
                        } else if (getSyncUseCase().getNewerPagingMode() != ChatPagingMode.Complete && lastVisiblePos > -1) {
                            // Newer pages load only when the last visible item is within 11 of the
                            // end. For example, with 50 items, positions 39 to 50 pass and
                            // position 38 returns. A position past itemCount is rejected too.
                            if (totalCount - 11 > lastVisiblePos || lastVisiblePos > totalCount)
                                return
                            if (getMessageUseCase().isBusy()) return
                            if (getSyncUseCase().getNewerPagingMode() == ChatPagingMode.Server) {
                                if (!isOnline()) return
                                val runningSyncCount = getSyncUseCase().getRoom()
                                    ?.syncMessagesUseCase
                                    ?.activeTasks()
                                    ?.size ?: 0
                                // With more than one sync task already running in the room, no
                                // further Newer request is queued.
                                if (runningSyncCount > 1) return
                            }
                            if (!ApiServices.getInstance().isConnectedAndAuthenticated()) return
                            logMessage("scroll call getMessages--- type: Newer ,lastVisiblePos: $lastVisiblePos ,totalCount: $totalCount")
                            getMessages(GetChatMessageType.Newer)
                        }
                    }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
