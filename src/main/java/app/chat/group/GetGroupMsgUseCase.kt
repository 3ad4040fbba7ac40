/*
 * Loads one group chat screen's message list. Each execute run picks a query window over the local
 * group-message table, syncs pages from the server first when needed, then queries the content
 * provider and hands the cursor to onCursorLoaded. onCursorLoaded groups the rows by date and
 * pushes them to the adapter through updateList and scrollToTarget. The GroupMessagePager in
 * pagingState is the state shared across runs: anchorId, limit, messageCount and the older/newer
 * paging modes set the next query's bounds. Room joins and syncs started in joinRoomsIfNeeded
 * report back later as a Notify run through the presenter.
 */
package app.chat.group

import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.api.RemoteCall
import app.database.ChatRepository
import app.ui.viewext.intDpToPx
import app.ui.viewext.readNullableString
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatPagingMode
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.SyncMucMessagesResult
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.ui.conversation.group.GetChatMessageType
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import app.chat3.MucRoomCache
import app.groupchat.paging.GroupMessagePager
import app.muc.AppSchedulers
import app.chat.ApiServices
import app.muc.sync.SyncRoomsUseCase
import app.paging.adapter.BaseUseCase

/**
 * Loads the messages of a group chat page by page from the local database and
 * syncs missing pages from the server when needed.
 */
class GetGroupMsgUseCase(
    private val activity: Group_MSG_Activity
) : BaseUseCase<GetChatMessageType, Unit>(UseCaseStrategyType.QUEUE, 5) {

    /**
     * Set when a server sync fails during a Last run, or during another type while the adapter is
     * empty. Cleared at the start of every run that passes the Notify shortcut.
     */
    @Volatile private var pendingType: GetChatMessageType? = null
    /**
     * Holds the last completed run's query bounds captured in a closure. While it is non-null, a
     * Notify only re-invokes it with a null cursor, so onCursorLoaded re-queries with those
     * bounds. It is cleared on the sync failures above so the next Notify takes the full path as
     * Last.
     */
    @Volatile private var resultCallback: ((Cursor?, GetChatMessageType) -> Unit)? = null
    private val pagingState = GroupMessagePager(activity)
    private val contentUri: Uri = BahamContentProvider.groupMsgUri
    private val orderColumn = "GmOrder"
    private val idColumn = "_id"
    private val stanzaColumn = "StanzaID"
    private val tag = "GetGroupMsgUseCase"

    /**
     * Keys each run passed to BaseUseCase by the type's label, so types with equal labels share a
     * key.
     */
    override fun keyOf(params: GetChatMessageType): String {
        return params.label
    }

    override suspend fun execute(type: GetChatMessageType) {
        val activity = activity
        log("type: $type , getMessages()")

        var resolvedType = type
        // A Notify with a stored callback skips all window calculation. Without a callback there
        // are no bounds to reuse, so it is handled as Last.
        if (type is GetChatMessageType.Notify && resultCallback != null) {
            resultCallback?.invoke(null, GetChatMessageType.Notify)
            return
        } else if (type is GetChatMessageType.Notify) {
            log("switch type to Last")
            resolvedType = GetChatMessageType.Last
        }

        val muc = getMucRoom()
        // Stamps the cached room with the current time on every run that reaches here.
        muc?.priority = System.currentTimeMillis()

        pendingType = null
        var limit = ""
        // Starts as the current anchor. A Jump replaces it with the jump's messageOrderId.
        var endMessageDate = pagingState.anchorId
        val isJump = resolvedType is GetChatMessageType.Jump
        val isMore = resolvedType is GetChatMessageType.More
        val isUnread = resolvedType is GetChatMessageType.Unread
        val isLast = resolvedType is GetChatMessageType.Last

        // Jump sets both paging modes to Offline below. These copies let a failed jump restore the
        // previous modes.
        val backupMode = pagingState.getOlderPagingMode()
        val backupServerMode = pagingState.getNewerPagingMode()

        if (isJump) {
            pagingState.setOlderPagingMode(ChatPagingMode.Offline)
            pagingState.setNewerPagingMode(ChatPagingMode.Offline)
        }

        // Show progress while fetching from DB if UI is empty.
        val msgs = activity.chatAdapter?.messages
        // An empty adapter is refreshed with an empty Notify list and a loading indicator until
        // onCursorLoaded hides it.
        if (msgs.isNullOrEmpty()) {
            updateList(ArrayList(), GetChatMessageType.Notify)
            activity.showLoading(true)
        }

        // Last, Jump, or a finished newer side drop the pager's cacheSource before any fetching.
        if (isLast || isJump || pagingState.getNewerPagingMode() == ChatPagingMode.Complete) {
            pagingState.cacheSource = null
        }

        joinRoomsIfNeeded(resolvedType)

        // The first remote attempt passes false to shouldFetchRemote. A failure here only records
        // state and still falls through to the local query.
        if (pagingState.shouldFetchRemote(resolvedType, false)) {
            val sync = getMessagesFromMam(resolvedType).executeSuspend()
            if (!sync.first) {
                if (!isLast) {
                    val list = activity.chatAdapter?.messages

                    if (list.isNullOrEmpty()) {
                        pendingType = resolvedType
                        resultCallback = null
                    }
                } else {
                    pendingType = resolvedType
                    resultCallback = null
                }
                log("type: $resolvedType , server paging error!")
            }
        }

        val targetMessageId: Long?
        val startDate: Long?
        if (isJump) {
            val jump = resolvedType as GetChatMessageType.Jump
            targetMessageId = jump.messageId
            endMessageDate = jump.messageOrderId
            // Resetting limit to 0 makes the +80 step below produce exactly " LIMIT 80" for a
            // jump.
            pagingState.limit = 0
            startDate = null
        } else {
            // For More the current anchor is passed as startDate, which findStartMessageId returns
            // unchanged when it is in range.
            startDate = if (isMore) pagingState.anchorId else null
            targetMessageId = null
        }

        var startMessageId = findStartMessageId(
            endMessageDate,
            targetMessageId,
            resolvedType,
            startDate
        )

        // No local start point was found. The second remote attempt passes true, and on success
        // the lookup is retried without a startDate.
        if (startMessageId == null) {
            if (pagingState.shouldFetchRemote(resolvedType, true)) {
                val sync = getMessagesFromMam(resolvedType).executeSuspend()
                if (!sync.first) {
                    log("type: $resolvedType , server paging error! job canceled!")
                    // This checks the original type, not resolvedType. A Notify that was switched
                    // to Last therefore never triggers these presenter retries. Every failure in
                    // this branch ends the run.
                    if (type is GetChatMessageType.Jump && type.allowGetLastIfOffline) {
                        log("show last! because can not jump!")
                        val jumpCallback = activity.groupPresenter
                        jumpCallback.getMessages(GetChatMessageType.Last)
                        return
                    } else if (type is GetChatMessageType.Last && isOnline()) {
                        log("show last again! because can not get Last!")
                        val lastCallback = activity.groupPresenter
                        lastCallback.getMessages(GetChatMessageType.Last)
                    }
                    return
                }
                startMessageId = findStartMessageId(
                    endMessageDate,
                    targetMessageId,
                    resolvedType,
                    null
                )
            }

            // A jump whose target is still missing restores the paging modes saved before they
            // were forced to Offline.
            if (isJump && startMessageId == null) {
                pagingState.setOlderPagingMode(backupMode)
                pagingState.setNewerPagingMode(backupServerMode)
                log("type: $resolvedType , can not find message! job canceled!")
                return
            }
        }

        // A null lookup keeps the previous anchor, so a failed non-jump lookup reuses the old
        // window start.
        pagingState.anchorId = startMessageId ?: pagingState.anchorId

        // With no anchor the query has no lower bound on GmOrder.
        val startFilter = if (pagingState.anchorId == null) {
            ""
        } else {
            " AND $orderColumn >= ${pagingState.anchorId}"
        }

        // The window grows by 80 on each Jump or More. For example, a limit of 80 becomes " LIMIT
        // 160" on the next More. An Unread with a positive limit grows only when the anchor moved
        // away from endMessageDate. Last never gets a LIMIT.
        if (isJump || isMore || (isUnread && pagingState.limit > 0)) {
            if (!isUnread || endMessageDate != pagingState.anchorId) {
                pagingState.limit = pagingState.limit + 80
            }
            limit = " LIMIT ${pagingState.limit}"
        }

        var endFilter = startFilter
        val endMessageId = pagingState.resolveNewerCursor()
        // The upper bound is added only for Jump or More, or when the pager does not trust its
        // last position, and only for a positive cursor.
        if (((isJump || isMore || !pagingState.isTrustedLast()) && endMessageId != null) &&
            endMessageId.toLong() > 0L
        ) {
            endFilter = "$startFilter AND $orderColumn <= $endMessageId "
        }

        val selection = "${buildGroupSelection()}$endFilter"
        // Rows are sorted ascending by GmOrder, so a LIMIT keeps the N oldest rows from the anchor
        // upward, e.g. "GmOrder LIMIT 160".
        val sortOrder = "$orderColumn$limit"
        log("type: $resolvedType , query: selection: $selection, order:$sortOrder")
        activity.contentResolver.query(contentUri, null, selection, arrayOf<String>(), sortOrder)?.use { cursor ->
            val messageSize = cursor.count
            var lastId: Long? = null
            // The last row's StanzaID becomes lastId only if it parses as a Long. Otherwise null
            // is passed on.
            if (cursor.moveToLast()) {
                val cursorStanza = cursor.readNullableString(stanzaColumn)
                if (cursorStanza != null) {
                    lastId = cursorStanza.toLongOrNull()
                }
            }
            // Paging modes and messageCount are updated before the rows are shown. If the newer
            // side is now complete, the LIMIT is dropped from the bounds stored for later Notify
            // re-queries.
            calculateLoadingMore(resolvedType, messageSize, lastId)
            if (pagingState.getNewerPagingMode() == ChatPagingMode.Complete) {
                limit = ""
            }

            // minDate actually holds the lower-bound filter and maxDate the LIMIT clause. Both are
            // captured so a later Notify repeats this window.
            val minDate = startFilter
            val maxDate = limit
            val currentActivity = activity

            // The callback is stored and then used at once with the open cursor. Later Notify runs
            // call it again with null.
            resultCallback = { resultCursor, resultType ->
                onCursorLoaded(minDate, maxDate, currentActivity, resultCursor, resultType)
            }
            resultCallback?.invoke(cursor, resolvedType)
        }
    }

    private fun onCursorLoaded(
        minDate: String,
        maxDate: String,
        activity: Group_MSG_Activity,
        cursor: Cursor?,
        type: GetChatMessageType
    ) {
        // This extra bound is used only when onCursorLoaded must query itself, i.e. when cursor is
        // null. A cursor passed from execute already carries its own filters.
        var selection = minDate
        if (type is GetChatMessageType.Notify && !pagingState.isTrustedLast()) {
            val messageId = pagingState.resolveNewerCursor()
            if (messageId != null && messageId.toLong() > 0L) {
                selection = selection + " AND $orderColumn <= $messageId "
            }
        }
        if (cursor == null) {
            log("type: " + type + " , query: selection: " + buildGroupSelection() + selection + ", order:" + orderColumn + maxDate)
        }
        val finalCursor = cursor ?: activity.contentResolver.query(
            contentUri,
            null,
            buildGroupSelection() + selection,
            arrayOf<String>(),
            orderColumn + maxDate
        )

        @Suppress("NAME_SHADOWING")
        finalCursor?.use { cursor ->
            val arrmessage = cursor.count
            val oldSize = pagingState.messageCount
            // change is only logged. oldSize is the count from the previous load, or 0 if none.
            val change = arrmessage - (oldSize ?: 0)
            log("type: " + type + " , loaded - size: " + arrmessage + " , oldSize: " + oldSize + " , change: " + change)
            // groupMessagesByDate returns a pair whose second element is the list given to
            // updateList. With no adapter nothing is updated.
            val result = if (activity.chatAdapter != null) activity.chatAdapter.groupMessagesByDate(cursor) else null
            // Only Notify updates paging state here. Every other type already ran
            // calculateLoadingMore in execute with the same rows.
            if (type == GetChatMessageType.Notify) {
                calculateLoadingMore(type, arrmessage, null)
            }
            pagingState.messageCount = cursor.count
            activity.showLoading(false)
            // The unread count is refreshed from chatActivity on every load, using the current
            // count as the fallback argument.
            activity.unreadCount = chatActivity.getUnreadCount(activity, activity.chatType, activity.parentID, activity.unreadCount)
            if (result != null && result.second != null) {
                updateList(result.second as MutableList<DataSet>, type)
            }
        }
        // The scroll-down check runs 100 ms later on the main handler, and only if the activity is
        // not finishing, so it happens after the updateList post.
        AppUtils2.instance.runOnUiThread({
            if (!activity.isFinishing) {
                activity.loadMoreIfNeeded()
                val onScrollCallback = activity.groupPresenter
                onScrollCallback.onScrolled()
            }
        }, 100)
    }

    /**
     * Resolves to (success, synced message count). Offline, a missing cached room, or a failed
     * sync all give (false, 0), and execute treats only the boolean as the outcome.
     */
    fun getMessagesFromMam(type: GetChatMessageType): RemoteCall<Pair<Boolean, Int>> = RemoteCall {
        val online = isOnline()
        if (!online) {
            log("type: $type , getMessagesFromMam(): not online!")
            return@RemoteCall false to 0
        }
        log("type: $type , getMessagesFromMam()")
        val muc = getMucRoom()
        // The pager is passed into the room's sync so the fetched page matches the current paging
        // state.
        val result = muc?.startSyncMessages(type, pagingState)?.executeSuspend()

        val res = if (result?.success == true) {
            "lastMessage: ${result.lastMessageId} , firstMessage: ${result.firstMessageId}"
        } else {
            "errorMessage: ${result?.errorMessage}"
        }
        val success = result?.success
        val count = result?.syncMessageSize
        log("type: $type , getMessagesFromMam(): done. success:$success size:$count $res")
        (result?.success == true) to (result?.syncMessageSize ?: 0)
    }

    /**
     * Returns the GmOrder value to use as the window's lower bound, or null when none is found or
     * it falls outside the pager's range. A non-null startDate short-circuits every query.
     */
    fun findStartMessageId(
        endMessageDate: Long?,
        targetMessageId: Long?,
        type: GetChatMessageType,
        startDate: Long?
    ): Long? {
        if (startDate != null) {
            return if (pagingState.isInRange(startDate)) startDate else null
        }

        val unreadFilter = StringBuilder(buildGroupSelection())
        var resolvedType = type
        // Unread or More without a positive endMessageDate fall back to Last. For example, More
        // with a null anchor arrives with both startDate and endMessageDate null and is treated as
        // Last.
        if ((endMessageDate?.toLong() ?: 0L) <= 0L &&
            (resolvedType is GetChatMessageType.Unread || resolvedType is GetChatMessageType.More)
        ) {
            resolvedType = GetChatMessageType.Last
        }

        val isUnread = resolvedType == GetChatMessageType.Unread
        var rangeFilter: String
        val resultOrder: String
        var foundMessageId: Long? = null

        if (isUnread) {
            // Unread selects rows below the clamped cursor, optionally bounded below by the older
            // cursor. It sorts newest first with LIMIT 80, so the last row read is up to 80
            // messages before the unread point.
            val skipCount = pagingState.clampCursor(endMessageDate)
            val minOrder = pagingState.resolveOlderCursor()
            rangeFilter = if (minOrder != null) {
                " AND $orderColumn >= $minOrder"
            } else {
                ""
            }
            unreadFilter
                .append(" AND ")
                .append(orderColumn)
                .append(" < ")
            unreadFilter
                .append(skipCount)
                .append(" ")
                .append(rangeFilter)

            resultOrder = orderColumn + " DESC"
            rangeFilter = " LIMIT 80"
        } else if (resolvedType is GetChatMessageType.Last) {
            // Last is bounded by the pager's cursors only when offline data is available. Without
            // it, the 80 newest rows of the whole group are used and the last row is the 80th
            // newest.
            if (pagingState.isOfflineAvailable()) {
                val rangeStart: String
                if (pagingState.isTrustedLast()) {
                    rangeStart = " AND $orderColumn >= ${pagingState.resolveOlderCursor()}"
                } else {
                    rangeStart = " AND $orderColumn >= ${pagingState.resolveOlderCursor()} AND $orderColumn <= ${pagingState.resolveNewerCursor()}"
                }

                unreadFilter
                    .append(rangeStart)
            }

            resultOrder = orderColumn + " DESC"
            rangeFilter = " LIMIT 80"
        } else {
            // Every other type needs a target _id. Without one, or if the target row is missing or
            // out of range, there is no start point.
            if (targetMessageId == null) {
                return null
            }

            resultOrder = orderColumn + " DESC"
            activity.contentResolver.query(
                contentUri,
                arrayOf(orderColumn),
                buildGroupSelection() + " AND " + idColumn + " = $targetMessageId",
                null,
                null
            )?.use { cursor ->
                if (cursor.count == 0 || !cursor.moveToLast()) {
                    return null
                }

                foundMessageId = cursor.getLong(0)
                if (!pagingState.isInRange(foundMessageId)) {
                    return null
                }

                // The window then starts up to 40 messages before the target's GmOrder. The elvis
                // return only fires when the provider query itself returns null.
                unreadFilter
                    .append(" AND ")
                    .append(orderColumn)
                    .append(" < ")
                    .append(foundMessageId)
            } ?: return null
            rangeFilter = " LIMIT 40"
        }

        val cursor = activity.contentResolver.query(
            contentUri,
            arrayOf(orderColumn),
            unreadFilter.toString(),
            null,
            "$resultOrder$rangeFilter"
        )

        // If the range query returns no rows, foundMessageId keeps its earlier value. For a jump
        // this makes the target's own GmOrder the start. For Unread and Last it stays null.
        cursor?.use { result ->
            if (result.moveToLast()) {
                foundMessageId = if (result.isNull(0)) {
                    null
                } else {
                    result.getLong(0)
                }
            }
        }

        return if (pagingState.isInRange(foundMessageId)) foundMessageId else null
    }

    /**
     * Runs only when offline data is available, and every step is started without waiting. Up to
     * three independent actions: joining all rooms, joining this room when online, and starting
     * this room's Last sync once. The pager is handed to that sync only when this run itself is
     * Last.
     */
    suspend fun joinRoomsIfNeeded(type: GetChatMessageType) {
        if (!pagingState.isOfflineAvailable()) {
            return
        }

        if (!SyncRoomsUseCase.allRoomsJoined()) {
            log("type: $type , call join all rooms...")
            AppSchedulers.joinAllRooms().subscribe(
                ApiServices.getInstance().scope,
                { onUnitNext(it) },
                { onUnitError(it) }
            )
        }

        val muc = getMucRoom()
        if (muc != null && !muc.joined && isOnline()) {
            log("type: $type , call join this room...")
            val joinSingle = muc.join()
            joinSingle.subscribe(
                ApiServices.getInstance().scope,
                { onRoomJoined(type, it) },
                { onJoinError(it) }
            )
        }

        // The sync starts only if it was never called for this room and its use case is idle, so
        // repeated runs do not stack syncs.
        if (muc != null && !muc.messagesSyncCalled && !muc.syncMessagesUseCase.isBusy()) {
            log("type: $type , call sync messages use case...")
            val event = GetChatMessageType.Last
            val syncSingle = muc.startSyncMessages(
                event,
                if (type == event) pagingState else null
            )

            syncSingle.subscribe(
                ApiServices.getInstance().scope,
                { onSyncDone(type, it) }
            )
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onUnitNext(value: Unit?) {
        // no-op
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onUnitError(error: Throwable) {
        // no-op
    }

    private fun onRoomJoined(type: GetChatMessageType, result: Boolean) {
        log("type: $type , join room done. result: $result")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onJoinError(error: Throwable) {
        // no-op
    }

    /**
     * A successful sync on a live activity asks the presenter for a Notify run, which reuses the
     * stored window or loads as Last.
     */
    private fun onSyncDone(type: GetChatMessageType, result: SyncMucMessagesResult?) {
        log("type: $type , sync messages done. call getMessages(Notify) again...")
        if (result != null && result.success && !activity.isFinishing) {
            val callback = activity.groupPresenter
            callback.getMessages(GetChatMessageType.Notify)
        }
    }

    /**
     * parentID is concatenated directly into every selection built here.
     */
    private fun buildGroupSelection(): String {
        return "GroupID = " + activity.parentID + " AND isreaded > 0"
    }

    /**
     * Passes the previous messageCount to the pager before overwriting it with messageSize. A
     * finished newer side resets limit to 0 so the next window starts from 80 again. setSideFlag
     * is called with true paired with the older mode and false paired with the newer one, each
     * true while that side is not Complete.
     */
    fun calculateLoadingMore(type: GetChatMessageType, messageSize: Int, endMessageDate: Long?) {
        val oldSize = pagingState.messageCount
        log("type: $type , calculateLoadingMore - messageSize: $messageSize lastMessageSize:$oldSize")

        pagingState.updatePagingState(type, messageSize, pagingState.messageCount, endMessageDate)
        if (pagingState.getNewerPagingMode() == ChatPagingMode.Complete) {
            log("type: $type , calculateLoadingMore reset limit")
            pagingState.limit = 0
        }
        pagingState.messageCount = messageSize
        activity.chatAdapter.setSideFlag(true, pagingState.getOlderPagingMode() != ChatPagingMode.Complete)
        activity.chatAdapter.setSideFlag(false, pagingState.getNewerPagingMode() != ChatPagingMode.Complete)
    }

    /**
     * Does nothing once the activity is finishing. Otherwise, on the UI thread, it records where
     * the reader is before replacing the adapter's list, then restores that position.
     */
    fun updateList(list: MutableList<DataSet>, type: GetChatMessageType) {
        val currentActivity = activity
        if (currentActivity.isFinishing) {
            return
        }
        currentActivity.runOnUiThread {
            val copySize: Int
            val lastVisibleMessage = getLastVisibleMessage()
            var position: Int
            var lastOffsetTop = 0
            var isLastItemVisible = false

            // isLastItemVisible stays false for an empty list, so a Notify into an empty screen
            // does not smooth-scroll.
            if (currentActivity.layoutManager.itemCount > 0) {
                position = currentActivity.layoutManager.findLastVisibleItemPosition()
                copySize = currentActivity.layoutManager.itemCount - 1
                isLastItemVisible = position == copySize
            }
            if (lastVisibleMessage != null) {
                try {
                    val view = activity.layoutManager.findViewByPosition(lastVisibleMessage.first)
                    if (view != null) {
                        lastOffsetTop = view.top
                    }
                } catch (e: Exception) {
                    // keep the default offset
                }
            }

            // A zero top is kept as zero. Otherwise 5 dp is subtracted, e.g. a top of 120 px at 2
            // px per dp gives an offset of 110.
            val offset = if (lastOffsetTop == 0) lastOffsetTop else lastOffsetTop - 5.intDpToPx()

            currentActivity.chatAdapter.setMessages(list)
            scrollToTarget(
                type,
                offset,
                lastVisibleMessage?.second,
                isLastItemVisible
            )
            currentActivity.loadMoreIfNeeded()

            // The unread badge is refreshed only when the reader is not at the bottom.
            if (!isLastItemVisible && currentActivity.unreadCount > 0) {
                currentActivity.updateUnreadCount(currentActivity.unreadCount)
            }
        }
    }

    /**
     * Scrolls according to type. Notify follows the bottom only if the last item was visible, Last
     * jumps to the end, and Jump finds the message whose messageID equals the jump's id. Other
     * types restore the previously visible message at the given offset. Any exception is printed
     * and ignored.
     */
    fun scrollToTarget(
            type: GetChatMessageType,
            offset: Int?,
            visibleIndex: DataSet?,
            isLastItemVisible: Boolean
    ) {
        try {
            if (type == GetChatMessageType.Notify) {
                if (isLastItemVisible && (activity.chatAdapter?.getItemCount() ?: 0) > 0) {
                    activity.recyclerView?.smoothScrollToPosition(activity.chatAdapter.getItemCount() - 1)
                }
                return
            }
            if (type is GetChatMessageType.Last) {
                activity.layoutManager?.scrollToPosition(activity.chatAdapter.getItemCount() - 1)
                return
            }
            if (type is GetChatMessageType.Jump) {
                val messageId = type.messageId
                if (messageId == null) {
                    return
                }
                val targetId = messageId.toString()
                val list = activity.chatAdapter?.messages ?: return
                val copySize = list.size
                for (i in 0 until copySize) {
                    if ((list[i] as DataSet).messageID == targetId) {
                        activity.layoutManager?.scrollToPositionWithOffset(i, type.topOffset ?: 0)
                        // The pulse selection is applied only after the jump target was found in
                        // the list.
                        if (type.pulseAnimation) {
                            activity.chatAdapter.selectMessage(i, targetId)
                        }
                        break
                    }
                }
                return
            }
            if (visibleIndex == null) {
                return
            }
            val list = activity.chatAdapter.messages
            val copySize = list.size
            for (i in 0 until copySize) {
                if ((list[i] as DataSet).messageID != visibleIndex.messageID) {
                    continue
                }

                activity.layoutManager?.scrollToPositionWithOffset(i, offset ?: 0)
                break
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Steps back at most twice past rows whose messageID is one of the two listed values. Any
     * exception, such as findLastVisibleItemPosition returning -1 when nothing is shown, yields
     * null.
     */
    fun getLastVisibleMessage(): Pair<Int, DataSet>? {
        return try {
            var position = activity.layoutManager.findLastVisibleItemPosition()
            var messages = activity.chatAdapter.messages
            var message = messages[position] as DataSet
            if (message.messageID == "-401" || message.messageID == "-400") {
                position--
                messages = activity.chatAdapter.messages
                message = messages[position] as DataSet
            }
            if (message.messageID == "-401" || message.messageID == "-400") {
                position--
                messages = activity.chatAdapter.messages
                message = messages[position] as DataSet
            }
            position to message
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns (_id, StanzaID) of the row to use as the unread position, or (0, null) when none
     * qualifies. The room comes from the cache, or from ChatRepository when it is not cached.
     */
    fun getFirstUnReadMessageId(): RemoteCall<Pair<Long, String?>> = RemoteCall {
        var muc = getMucRoom()
        if (muc == null) {
            val id = activity.parentID
            muc = ChatRepository.getInstance().getMucRoom(id).executeSuspend()
        }
        val syncId = muc?.lastSyncMamId
        // With an untrusted last sync id, this branch takes the row with the highest GmOrder among
        // rows with isreaded > 1, capped by the newer cursor. That row must also lie in the
        // pager's range. A null sync id goes to the else branch.
        if (syncId != null && !syncId.trustAsLast) {
            val endMessageId = pagingState.resolveNewerCursor()
            var endFilter = ""
            if ((endMessageId?.toLong() ?: 0L) > 0L) {
                endFilter = " AND $orderColumn <= $endMessageId"
            }

            val selection = buildGroupSelection() + " AND isreaded > 1 " + endFilter
            val order = "$orderColumn DESC LIMIT 1"
            activity.contentResolver.query(contentUri, arrayOf(idColumn, stanzaColumn, orderColumn, "Text"), selection, null, order)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val mid = cursor.getLong(0)
                    val stanzaId = cursor.getString(1)
                    val unreadMessageId = cursor.getLong(2)
                    val textMessage = cursor.getString(3)
                    if (!pagingState.isInRange(unreadMessageId)) {
                        log("1 getFirstUnReadMessageId: not found 1!")
                        return@RemoteCall 0L to null
                    }
                    log("1 getFirstUnReadMessageId: mid: $mid , stanzaId: $stanzaId text:$textMessage")
                    return@RemoteCall mid to stanzaId
                }
            }
            log("1 getFirstUnReadMessageId: not found 2!")
            return@RemoteCall 0L to null
        } else {
            // Otherwise it takes the row with the lowest GmOrder whose isreaded equals 1. If there
            // is no such row, mid stays 0 and stanzaId null.
            var selection = buildGroupSelection() + " AND isreaded = 1"
            var order = orderColumn
            order = "$order ASC LIMIT 1"
            var mid = 0L
            var stanzaId: String? = null
            var textMessage: String? = null
            activity.contentResolver.query(contentUri, arrayOf(idColumn, stanzaColumn, "Text"), selection, null, order)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    mid = cursor.getLong(0)
                    stanzaId = cursor.getString(1)
                    textMessage = cursor.getString(2)
                }
            }
            log("2 getFirstUnReadMessageId: mid: $mid , stanzaId: $stanzaId text:$textMessage")
            return@RemoteCall mid to stanzaId
        }
    }

    /**
     * Exposes the same pager instance this class mutates, not a copy.
     */
    fun getPagingState(): GroupMessagePager {
        return pagingState
    }

    private fun log(message: String) {
        Log.d(tag, "chatId: ${activity.parentID} $message")
    }

    /**
     * Resets the shared pager. The stored resultCallback and pendingType are left as they are.
     */
    fun resetPaging() {
        pagingState.reset()
    }

    private fun getMucRoom(): MucRoom? {
        val roomCache = MucRoomCache.getRoomCache()
        // Returns null when the cache is missing or holds no room for this parentID.
        return roomCache?.get(activity.parentID) as MucRoom?
    }

    fun isOnline() = AppUtils2.instance.isOnline(Application.getInstance())
}
