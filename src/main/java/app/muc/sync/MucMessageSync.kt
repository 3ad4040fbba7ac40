/*
 * Loads group chat room messages from a server message archive, one page at a time, and records
 * which mam id ranges have been loaded. syncRooms sends each request to a sync method for its
 * type. Every sync method goes through queryMessages, which works out the fromId/toId bounds,
 * fetches with a timeout, updates the pager and then calls saveMamRange. saveMamRange stores the
 * loaded bounds in one of two places: the pager's cacheSource pair, when it is set, or the
 * room-wide ids in MucRoomCache. A room's latest sync runs at most once, guarded by
 * room.messagesSyncCalled, while older, newer and by-id loads need a pager.
 */
package app.muc.sync

import android.util.Log
import app.chat.ApiServices
import app.chat3.MucRoomCache
import app.database.ChatRepository
import app.groupchat.paging.GroupMessagePager
import app.helpers.DebugFlags
import app.muc.iq.MamQuery.MamResult as QueryGetRoomMessagesResult
import app.paging.adapter.BaseUseCase
import app.muc.AppSchedulers
import app.xmpp.MessageParser
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.QueryGetMessagesResult
import ir.melvono.baham.model.SyncMucMessagesParams
import ir.melvono.baham.model.SyncMucMessagesResult
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.conversation.group.GetChatMessageType
import kotlinx.coroutines.withTimeout

/**
 * Use case that takes a list of room sync requests and returns the results keyed by roomId.
 */
class MucMessageSync : BaseUseCase<ArrayList<SyncMucMessagesParams>, HashMap<String, SyncMucMessagesResult>>(UseCaseStrategyType.QUEUE, 3)  {

    private val tag = "MucMessageSync"
    /**
     * Unclaimed-count threshold in syncLatest, not a page size; queryMessages has a parameter with
     * the same name that hides it.
     */
    private val batchSize = 320


    /**
     * Page size for syncLatest when the caller passes no pager.
     */
    private val defaultPageSize = 5

    /**
     * Logs only when DebugFlags.DEBUG is on and there is text or a throwable; a throwable goes to
     * the error level, and a null text prints as "null".
     */
    fun logRoom(room: MucRoom, text: String? = null, e: Throwable? = null) {
        if (DebugFlags.DEBUG && (!text.isNullOrEmpty() || e != null)) {
            if (e != null) {
                Log.e(tag, "room:${room.roomId} $text", e)
            } else Log.d(tag, "room:${room.roomId} $text")
        }
    }

    override suspend fun execute(params: ArrayList<SyncMucMessagesParams>): HashMap<String, SyncMucMessagesResult> {
        return syncRooms(params)
    }

    /**
     * Returns an empty map when AppSchedulers is disabled. A later request for the same roomId
     * overwrites the earlier entry in the map.
     */
    suspend fun syncRooms(params: ArrayList<SyncMucMessagesParams>): HashMap<String, SyncMucMessagesResult> {
        val result = HashMap<String, SyncMucMessagesResult>()


        if (AppSchedulers.isEnabled() == false) {
            return result
        }
        // One try wraps the whole loop, so a throw for any room stops the remaining rooms; rooms
        // already synced stay in the returned map.
        try {
            for (p in params) {
                ApiServices.getInstance().ensureConnected()

                val room = p.mucRoom
                val r = when (p.type) {
                    GetChatMessageType.Latest -> {
                        syncLatest(room, p.pagingData)
                    }

                    GetChatMessageType.Older -> {
                        syncOlder(room, p.pagingData)

                    }

                    GetChatMessageType.Newer -> {
                        syncNewer(room, p.pagingData)
                    }

                    is GetChatMessageType.ByMessageId -> {
                        syncByMessageId(room, p.type as GetChatMessageType.ByMessageId, p.pagingData)
                    }


                    else -> {
                        // Unhandled types throw here and land in the outer catch, which ends the
                        // loop for all later requests.
                        throw RuntimeException(" type:${p.type} not handled")
                    }
                }
                result.put(room.roomId, r)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result

    }

    /**
     * Builds the archive bounds for the type, fetches one page and reports the page size plus the
     * first and last mam ids. The pager is told about the load, and the range is saved when both
     * ids are known. Failures come back as success=false with a message rather than being thrown,
     * except for the null pager or id cases of Older and Newer.
     */
    suspend fun queryMessages(
        room: MucRoom,
        type: GetChatMessageType,
        pagingData: GroupMessagePager?,
        batchSize: Int,
        reverse: Boolean
    ): QueryGetMessagesResult {
        val roomId = room.roomId
        var fromId: String? = null
        var toId: String? = null
        var scrollPosition = 0
        var firstMamId: Long? = null
        var searchSize = batchSize

        logRoom(room, "queryGetMessages start... type:${type}")

        // Older pages end at the pager window's first id, or at the pager's first mam id if there
        // is no window; a null pagingData or a null id throws here.
        if (type == GetChatMessageType.Older) {
            toId =
                pagingData!!.cacheSource?.first?.toString()
                    ?: pagingData.findFirstMamId()!!
                        .toString()
        } else if (type == GetChatMessageType.Newer) {
            // Newer pages start at the window's last id, or at the pager's last mam id.
            fromId =
                pagingData!!.cacheSource?.second?.toString()
                    ?: pagingData.findLastMamId()!!
                        .toString()
        } else if (type is GetChatMessageType.ByMessageId) {

            // An empty keyword makes the method look up the message id in the repository instead.
            val messageId = type.keyword ?: ""



            val messageMamId = if (messageId.isNotEmpty())
                messageId.toLongOrNull() else ChatRepository.getInstance().findMessageMamId(
                type.roomId,
                ConversationType.Group
            )?.toLongOrNull()



            // A missing or non-numeric id is reported as a success with zero messages, so callers
            // see nothing to load rather than an error.
            if (messageMamId == null) {
                return QueryGetMessagesResult(true, 0, null, null, null)
            }
            // First fetch: up to 40 messages bounded above by the target id. Example: target 1000,
            // 40 returned, so scrollPosition=40 and firstMamId is the first returned id.
            val requestSize = 40
            val messageResponse = AppSchedulers.fetchRoomMessages(
                roomId,
                fromId = null,
                toId = messageMamId.toString(),
                limit = requestSize
            ).executeSuspend()

            if (!messageResponse.isSuccess) {
                return QueryGetMessagesResult(
                    false,
                    0,
                    null,
                    null,
                    "queryGetRoomMessages error: ${
                        messageResponse.exceptionOrNull()?.message
                    }"
                )
            }

            val queryMessageResult = messageResponse.getOrNull()
            val messageMessages = queryMessageResult?.messages
            firstMamId =
                messageMessages
                    ?.firstOrNull()
                    ?.let(MessageParser::getMamId)
                    ?.toLongOrNull()
                    ?: messageMamId
            scrollPosition = messageMessages?.size ?: 0
            val targetId = messageMamId
            toId = null

            // The second fetch then starts one below the target, with the same 40 limit. If it
            // returns 25, scrollNewPosition becomes 65.
            fromId = (targetId.toLong() - 1).toString()
            searchSize = requestSize
        } else if (type !is GetChatMessageType.Latest) {
            return QueryGetMessagesResult(false, size = 0, null, null, "not support type $type")
        }



        var queryResult: Result<QueryGetRoomMessagesResult>? = null
        var error: Throwable? = null
        try {
            // Timeout is 12000 ms. A timeout or any other throw leaves queryResult null, which
            // leads to the failure branch below.
            withTimeout(12000) {
                queryResult =
                    AppSchedulers.fetchRoomMessages(
                        roomId,
                        fromId = fromId,
                        toId = toId,
                        limit = searchSize
                    ).executeSuspend()
            }
        } catch (e: Throwable) {
            error = e
        }
        if (error != null) {
            logRoom(room, "queryGetMessages failed", e = error)
        }


        if (queryResult?.isSuccess == true) {
            val roomMessages = queryResult!!.getOrThrow()
            val dbMessages = roomMessages.messages
            // Adds in any messages counted by the ByMessageId pre-fetch.
            val scrollNewPosition = scrollPosition + (dbMessages?.size ?: 0)


            // The pre-fetch's first id takes priority, so the saved range covers both fetches.
            val firstId = firstMamId?.toString() ?: dbMessages?.firstOrNull()?.let {
                MessageParser.getMamId(it)
            }
            val lastId = dbMessages?.lastOrNull()?.let { MessageParser.getMamId(it) }

            // A short page counts as the end of history. Example: searchSize 80 with 30 returned
            // gives complete=true. For ByMessageId, 65 against 40 relies only on the server flag.
            val complete =
                roomMessages.complete || scrollNewPosition < searchSize

            logRoom(room, "queryGetMessages done! type:${type} size: $scrollPosition-${dbMessages?.size ?: 0}")
            logRoom(room, "queryGetMessages done!--- firstMamId: $firstId lastMamId: $lastId")

            // Passes the batchSize argument, not searchSize, so syncLatest's reduced size does not
            // reach the pager.
            pagingData?.updatePagingOnLoad(
                type,
                scrollPosition,
                dbMessages?.size ?: 0,
                batchSize
            )
            // An empty page leaves every stored range untouched.
            if (!firstId.isNullOrEmpty() && !lastId.isNullOrEmpty()) {
                saveMamRange(room, type, firstId, lastId, complete, reverse, pagingData)
            }
            return QueryGetMessagesResult(
                true,
                scrollNewPosition,
                firstId,
                lastId,
                null
            )
        } else {
            return QueryGetMessagesResult(
                false, size = 0, null, null,
                "queryGetRoomMessages error: ${
                    queryResult?.exceptionOrNull()?.message
                }"
            )
        }
    }

    /**
     * Any exception, including the one thrown for a null pagingData, is swallowed and returned as
     * success=false with size 0.
     */
    suspend fun syncByMessageId(
        room: MucRoom,
        type: GetChatMessageType.ByMessageId,
        pagingData: GroupMessagePager?
    ): SyncMucMessagesResult {
        var queryMessagesResult: QueryGetMessagesResult? = null
        try {
            queryMessagesResult =
                queryMessages(
                    room,
                    type,
                    pagingData!!,
                    80,
                    true
                )
        } catch (e: Exception) {
        }



        return SyncMucMessagesResult(
            mucRoom = room,
            success = queryMessagesResult?.success == true,
            syncMessageSize = queryMessagesResult?.size ?: 0,
            firstMessageId = queryMessagesResult?.firstMessage,
            lastMessageId = queryMessagesResult?.lastMessage,
            errorMessage = queryMessagesResult?.errorMessage
        )
    }

    /**
     * Syncs a room's newest messages once per room. It counts unclaimed messages since the last
     * synced mam id (0 when there is none) and sizes the page from that count.
     */
    suspend fun syncLatest(
        room: MucRoom,
        pagingData: GroupMessagePager?
    ): SyncMucMessagesResult {
        val result = SyncMucMessagesResult(
            mucRoom = room,
            success = false,
            syncMessageSize = 0,
            firstMessageId = null,
            lastMessageId = null,
            errorMessage = null
        )
        // Repeat calls report success with an "Already synced" message and touch nothing.
        if (room.messagesSyncCalled) {
            logRoom(room, "Already synced")
            return SyncMucMessagesResult(
                mucRoom = room,
                success = true,
                syncMessageSize = 0,
                firstMessageId = null,
                lastMessageId = null,
                errorMessage = "Already synced"
            )
        }

        try {
            val lastMamId = room.lastSyncMamId?.mamId
            logRoom(room, "Sync messages... lastMamId: $lastMamId")
            //Clean old messages before fully sync
            room.removeOldMessages()


            // Old messages have already been removed before this count query, even if the query
            // then fails.
            val queryCountResult =
                AppSchedulers.fetchUnclaimedCount(room.roomId, room.lastSyncMamId?.mamId ?: 0L)
                    .executeSuspend()
            val count = queryCountResult.getOrNull()?.count

            if (count == null) {
                val e = queryCountResult.exceptionOrNull()
                logRoom(
                    room, "queryGetMessageCount() error: ${
                        e?.message
                    }"
                )
                return result
            }
            logRoom(room, "has $count unclaimed messages")

            // Example: no pager gives 5, and a count of 3 lowers it to 3. A count of 500 is over
            // 320, so it stays 5. A count of 0 makes the fetch limit 0.
            var searchSize = if (pagingData == null) {
                defaultPageSize
            } else {
                80
            }
            // Too many unclaimed messages: keep the page size instead of fetching them all
            val fullSync = count > batchSize
            if (!fullSync)
                searchSize = count.coerceAtMost(searchSize)


            // reverse is false only with no pager and a full sync, which stops saveMamRange from
            // overwriting existing sync ids.
            val queryResults = queryMessages(
                room,
                GetChatMessageType.Latest,
                pagingData,
                searchSize,
                reverse = pagingData != null || !fullSync
            )

            if (queryResults.success == false) {
                logRoom(room, "last messages error! message: ${queryResults.errorMessage}")
                result.errorMessage = queryResults.errorMessage
                return result
            }


            // Set only after a successful query, so a failed attempt can be retried by a later
            // call.
            room.messagesSyncCalled = true



            logRoom(room, "Synced")
            return SyncMucMessagesResult(
                mucRoom = room,
                success = true,
                syncMessageSize = queryResults.size,
                firstMessageId = queryResults.firstMessage,
                lastMessageId = queryResults.lastMessage,
                errorMessage = queryResults.errorMessage
            )


        } catch (e: Throwable) {
            logRoom(room, e = e)
        }
        return result
    }

    /**
     * Same wrapper as syncByMessageId, loading the page after the pager's newest known id.
     */
    suspend fun syncNewer(
        room: MucRoom,
        pagingData: GroupMessagePager?
    ): SyncMucMessagesResult {
        var queryMessagesResult: QueryGetMessagesResult? = null
        try {
            queryMessagesResult =
                queryMessages(
                    room,
                    GetChatMessageType.Newer,
                    pagingData!!,
                    80,
                    true
                )
        } catch (e: Exception) {
        }



        return SyncMucMessagesResult(
            mucRoom = room,
            success = queryMessagesResult?.success == true,
            syncMessageSize = queryMessagesResult?.size ?: 0,
            firstMessageId = queryMessagesResult?.firstMessage,
            lastMessageId = queryMessagesResult?.lastMessage,
            errorMessage = queryMessagesResult?.errorMessage
        )
    }

    /**
     * Same wrapper, loading the page before the pager's oldest known id.
     */
    suspend fun syncOlder(
        room: MucRoom,
        pagingData: GroupMessagePager?
    ): SyncMucMessagesResult {
        var queryMessagesResult: QueryGetMessagesResult? = null
        try {
            queryMessagesResult =
                queryMessages(
                    room,
                    GetChatMessageType.Older,
                    pagingData!!,
                    80,
                    true
                )
        } catch (e: Exception) {
        }
        return SyncMucMessagesResult(
            mucRoom = room,
            success = queryMessagesResult?.success == true,
            syncMessageSize = queryMessagesResult?.size ?: 0,
            firstMessageId = queryMessagesResult?.firstMessage,
            lastMessageId = queryMessagesResult?.lastMessage,
            errorMessage = queryMessagesResult?.errorMessage
        )
    }

    /**
     * Records a loaded range. When the pager has a cacheSource pair (first, last), Older and Newer
     * move that window. Otherwise they update the room ids in MucRoomCache with forceUpdate.
     * Latest and ByMessageId follow their own rules below.
     */
    fun saveMamRange(
        room: MucRoom,
        type: GetChatMessageType,
        firstId: String?,
        lastId: String?,
        complete: Boolean,
        reverse: Boolean,
        pagingData: GroupMessagePager?
    ) {

        val roomId = room.roomId
        val getFromMamId = pagingData?.cacheSource != null

        if (type == GetChatMessageType.Older) {
            if (getFromMamId == false) {
                MucRoomCache.updateFirstMamId(
                    room = roomId,
                    mamId = firstId,
                    forceUpdate = true
                )
            } else

                pagingData!!.cacheSource?.let {
                    // Only the window's lower end moves; the upper end is kept.
                    pagingData.cacheSource = firstId?.toLong() to it.second
                }
        } else if (type == GetChatMessageType.Newer) {
            if (getFromMamId) {

                pagingData!!.cacheSource?.let {
                    pagingData.cacheSource = it.first to lastId?.toLong()
                }

            }
            // Reaching the end of history also advances the room's last id, even while a cached
            // window is being browsed.
            if (complete == true || getFromMamId == false) {
                MucRoomCache.updateLastMamId(
                    room = roomId,
                    mamId = lastId,
                    forceUpdate = true
                )

            }
        } else if (type is GetChatMessageType.Latest) {
            // Example: stored range 100..500 with new firstId 300 keeps 100. A new firstId of 600,
            // or any missing value, replaces it with the new firstId.
            var firstMamId = room.firstSyncMamId?.mamId
            val lastMamId = room.lastSyncMamId?.mamId
            // Keep the stored start only if the new first id lies inside the synced range
            if (firstId == null || firstMamId == null || lastMamId == null ||
                firstMamId > firstId.toLong()
                || firstId.toLong() > lastMamId
            ) {
                firstMamId = firstId?.toLong()
            }


            // Without reverse, the room ids are written only when one of them has never been set.
            if (reverse == true || room.lastSyncMamId == null || room.firstSyncMamId == null) {

                MucRoomCache.updateSyncMamIds(
                    room = roomId,
                    firstMamId = firstMamId,
                    mamId = lastId?.toLong(),
                )

            }
        } else if (type is GetChatMessageType.ByMessageId) {
            // Replaces any existing window with the range just fetched around the target message.
            pagingData!!.cacheSource = firstId?.toLong() to lastId?.toLong()
        }
    }

}
