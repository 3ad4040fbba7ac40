/*
 * Runs multi-user chat room operations for the signed-in user: syncing every pending room,
 * correcting sent messages, clearing a user's affiliation, reading room metadata and affiliate
 * lists, and querying room subscriptions. Each operation is a small class whose suspend entry
 * point does the work, and most are paired with a wrapper or launcher that moves it onto
 * Dispatchers.IO before calling into the shared helpers imported from AppSchedulers. Results come
 * back as a value, a Boolean or null. Most exceptions are caught and logged rather than thrown.
 */
package app.muc

import pubsub.PubSubPacket
import app.api.ApiService
import app.chat.ApiServices
import app.muc.AppSchedulers.log
import app.muc.AppSchedulers.getLoggedInUser
import app.muc.AppSchedulers.getMultiUserChat
import app.muc.AppSchedulers.roomJid
import app.muc.AppSchedulers.userFullJid
import app.muc.AppSchedulers.connection
import app.muc.AppSchedulers.editMessage
import app.muc.AppSchedulers.createNickName
import app.muc.AppSchedulers.mucManager
import app.muc.sync.MucUnreadSync
import ir.melvono.baham.ui.conversation.group.GetChatMessageType
import app.muc.AppSchedulers.nextRoomToSync
import app.muc.AppSchedulers.loadPendingRooms
import app.muc.AppSchedulers.occupantJid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.muc.Affiliate
import org.jivesoftware.smackx.muc.MUCAffiliation
import org.jivesoftware.smackx.muc.packet.MUCAdmin
import org.jivesoftware.smackx.muc.packet.MUCItem
import app.chat.ServerAddresses
import app.ui.viewext.fromJsonSafe
import org.jxmpp.jid.impl.JidCreate
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MucRoomsResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.packet.UnparsedIQ

object ChatMediaState {

    /**
     * Syncs rooms one at a time until nextRoomToSync yields null, then runs the unread-count sync
     * and returns its result. The loop ends only when that helper stops returning rooms, so each
     * sync must mark its room as no longer pending.
     */
    class SyncAllRoomsTask() {
        suspend fun run(): Any? {
            // Pending rooms are loaded before the first nextRoomToSync call, so the loop works
            // from a filled queue.
            loadPendingRooms().executeSuspend()
            var nextRoom = nextRoomToSync()
            while (nextRoom != null) {
                val appState = ApiServices.getInstance()
                appState.log("syncMessages",
                    "startSyncMessages for room ${nextRoom.roomId} ...")
                // The current user is verified on every pass, not once before the loop, so each
                // room's sync runs against a checked session.
                appState.verifyCurrentUser()
                nextRoom.startSyncMessages(GetChatMessageType.Last, null).executeSuspend()
                nextRoom = nextRoomToSync()
            }
            return MucUnreadSync().execute(null)
        }
    }

    /**
     * Sends a corrected version of an earlier room message and returns the new stanza id. It
     * returns null when the caller is not the owner, when the original id is empty, or when
     * sending throws.
     */
    class EditMessageTask(
        private val roomId: String,
        private val originalStanzaId: String,
        private val message: PubSubPacket,
        private val owner: String
    ) {
        suspend fun runEdit() : String? {
            var newStanzaId : String? = null
            try {
                log("editMessage", "roomId:$roomId, originalStanzaId:$originalStanzaId, newMessage:$message")
                val loggedInUser = getLoggedInUser()
                // Ownership is checked against the logged-in user before any network work, so a
                // non-owner never sends a correction.
                if (owner != loggedInUser) {
                    log("editMessage", "Access denied: User $loggedInUser cannot edit message owned by $owner")
                    return null
                }

                // An empty original id would give the replace element nothing to point at, so the
                // method stops here.
                if (originalStanzaId.isEmpty()) {
                    log("editMessage", "Error: originalStanzaId is empty")
                    return null
                }
                val appState = ApiServices.getInstance()
                appState.verifyCurrentUser()
                val multiUserChat = getMultiUserChat(roomId)
                // The stanza inside the packet is the one that gets the replace element and is
                // sent, so the returned id is that stanza's own id.
                val message2 = message.message
                // Add the replace extension to the message
                message2.addExtension(
                    org.jivesoftware.smack.packet.StandardExtensionElement.builder(
                        "replace",
                        "urn:xmpp:message-correct:0"
                    )
                        .addAttribute("id", originalStanzaId).build()
                )
                multiUserChat.sendMessage(message2)
                // The id is read only after a successful send. If sendMessage throws, newStanzaId
                // stays null and null is returned.
                newStanzaId = message2.stanzaId
                log("editMessage", "Message edited successfully, newStanzaId:$newStanzaId")
            } catch (e: Exception) {
                log("editMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return newStanzaId
        }
    }

    /**
     * Runs EditMessageTask on Dispatchers.IO, because the send blocks on the connection.
     */
    class EditMessageWrapper(
        private val roomId: String,
        private val originalStanzaId: String,
        private val message: PubSubPacket,
        private val owner: String
    ) {

        suspend fun run(): String? = withContext(Dispatchers.IO) {
            EditMessageTask(roomId, originalStanzaId, message, owner).runEdit()
        }
    }

    /**
     * Sets the user's room affiliation to none with a MUC admin set request, which drops an
     * outcast ban. It returns true only when a result arrives with no error.
     */
    class UnblockUserTask(private val roomId: String, private val userId: String) {
        suspend fun runUnblock(): Boolean {
            var isOk = false
            try {
                log("unblockUser , roomId:$roomId, userId:$userId")
                // Create an admin IQ with "none" affiliation to unblock the user
                val admin = MUCAdmin()
                admin.to = roomJid(roomId)
                admin.type = IQ.Type.set
                admin.addItem(MUCItem(MUCAffiliation.none, userFullJid(userId)))
                // Send the IQ and wait for a response
                val collector = connection()?.createStanzaCollectorAndSend(admin)
                // nextResultOrThrow throws on an error reply or when no reply arrives in time. The
                // catch turns either case into false.
                val response = collector?.nextResultOrThrow<Stanza>()
                // If the server responds with a success result, the user is unblocked
                if (response != null && response.error == null) {
                    isOk = true
                }
            } catch (e: java.lang.Exception) {
                log("unblockUser , error:" + e.message)
                e.printStackTrace()
            }
            return isOk
        }
    }

    class UnblockUserWrapper(private val roomId: String, private val userId: String) {
        suspend fun run(): Boolean = kotlinx.coroutines.withContext(Dispatchers.IO) {
            UnblockUserTask(roomId, userId).runUnblock()
        }
    }

    /**
     * Checks ownership, then hands the correction to the shared editMessage helper instead of
     * building the stanza itself. Success means a non-empty new stanza id came back.
     */
    class EditMessageSmartTask(
        private val owner: String,
        private val roomId: String,
        private val message: PubSubPacket,
        private val originalStanzaId: String
    ) {
        suspend fun runEditSmart(): Boolean {
            try {
                val loggedInUser = getLoggedInUser()
                if (owner != loggedInUser) {
                    log("editMessageSmart", "Cannot edit message: not the owner")
                    return false
                }

                val newStanzaId = editMessage(roomId, message.message, originalStanzaId, owner)
                    .executeSuspend()

                // Both null and "" count as failure, so a helper that returns an empty id reports
                // false.
                return if (newStanzaId.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
            } catch (e: Exception) {
                log("editMessageSmart", "Error: " + e.message)
                e.printStackTrace()
                // Any exception, including one from executeSuspend, becomes false, so callers
                // never see a thrown error from this path.
                return false
            }
        }
    }

    class EditMessageSmartWrapper(
        private val owner: String,
        private val roomId: String,
        private val message: PubSubPacket,
        private val originalStanzaId: String
    ) {

        suspend fun run(): Boolean = withContext(Dispatchers.IO) {
            EditMessageSmartTask(owner, roomId, message, originalStanzaId).runEditSmart()
        }
    }

    /**
     * An unsubscribe request in the mucsub namespace. It carries a jid attribute only when the
     * target is someone other than the logged-in user.
     */
    class UnsubscribeIQ(
        private val userId: String
    ) : IQ("unsubscribe", "urn:xmpp:mucsub:0") {

        override fun getIQChildElementBuilder(
            xml: IQChildElementXmlStringBuilder
        ): IQChildElementXmlStringBuilder {
            // When userId is the logged-in user, no jid is written and the element stays bare, so
            // the request applies to the sender's own subscription.
            if (userId != getLoggedInUser()) {
                xml.attribute("jid", userFullJid(userId).toString())
            }
            xml.setEmptyElement()
            return xml
        }
    }

    /**
     * Reads the room's affiliate lists, occupants, subject and nicknames and only logs them. It
     * returns true when every read succeeds and false on the first exception.
     */
    class FetchRoomInfoTask(private val roomId: String) {
        suspend fun runFetch(): Boolean {
            try {
                log("getFullInfo ...")
                val multiUserChat2 = getMultiUserChat(roomId)
                val admins = multiUserChat2.admins

                var adminsString = ""
                // Builds a readable admin list. For example, two admins give "nick:a jid:x ,
                // nick:b jid:y", with the separator added only before the second and later
                // entries.
                for (admin in admins) {
                    if (adminsString.isNotEmpty()) {
                        adminsString += " , "
                    }
                    adminsString += "nick:${admin.nick} jid:${admin.jid}"
                }
                log("getFullInfo admins.size:" + admins.size + " admins:" + adminsString)
                log("getFullInfo members.size:" + multiUserChat2.members.size)
                log("getFullInfo nickname:" + multiUserChat2.nickname)
                log("getFullInfo occupants.size:" + multiUserChat2.occupants.size)
                log("getFullInfo outcasts.size:" + multiUserChat2.outcasts.size)
                log("getFullInfo owners.size:" + multiUserChat2.owners.size)
                log("getFullInfo subject:" + multiUserChat2.subject)
                log("getFullInfo reservedNickname:" + multiUserChat2.reservedNickname)
                // Looks up the logged-in user's own occupant entry, using the nickname
                // createNickName builds for this room.
                log(
                    ("getFullInfo occupant For LoggedIn user:" + multiUserChat2.getOccupant(
                        occupantJid(
                            roomId,
                            createNickName(roomId, getLoggedInUser())
                        )
                    ))
                )
                log("getFullInfo participants.size:" + multiUserChat2.participants.size)
                log("getFullInfo moderators.size:" + multiUserChat2.moderators.size)
                log("getFullInfo done")
            } catch (ex: Exception) {
                log("getFullInfo error:" + ex.message)
                ex.printStackTrace()
                return false
            }
            return true
        }
    }

    class FetchRoomInfoWrapper(private val roomId: String) {
        suspend fun run(): Boolean = withContext(Dispatchers.IO) {
            FetchRoomInfoTask(roomId).runFetch()
        }
    }

    /**
     * Collects the room's outcasts and fetches their profiles in one API call. roomId must be
     * non-null, or the !! throws before any request.
     */
    class FetchOutcastsTask(private val roomId: String?) {
        suspend fun runAsync() : Any? {
            val outcasts = getMultiUserChat(roomId!!).outcasts
            // Comma-separated user ids taken from the local part of each outcast's jid
            val ids = outcasts.joinToString(",") { j: Affiliate ->
                j.jid.subSequence(
                    0,
                    j.jid.indexOf("@")
                ).toString()
            }
            return ApiService
                .getUsersProfileByListWithArea(ids, roomId, ir.melvono.baham.enums.AreaType.Groups)
                .executeSuspend()
        }
    }

    /**
     * Reads the room's disco description as JSON into a Group, retrying once when parsing gives
     * null. It returns null if both attempts fail or if anything throws.
     */
    class RoomInfoLauncher(private val roomId: String) {
        suspend operator fun invoke(): Group? = withContext(Dispatchers.IO) {
            try {
                log("getRoomInfo", "roomId:$roomId , start")
                var info =
                    mucManager().getRoomInfo(
                        roomJid(roomId)
                    ).description.fromJsonSafe(Group::class.java)
                // A null parse covers a missing or unparsable description. The code waits 3000 ms
                // and asks once more, so the longest extra wait is one delay plus one round trip.
                if (info == null) {
                    delay(3000)
                    info =
                        mucManager().getRoomInfo(
                            roomJid(roomId)
                        ).description.fromJsonSafe(Group::class.java)
                }
                log("getRoomInfo", "roomId:$roomId , info: $info")
                info
            } catch (e: Exception) {
                log("getRoomInfo", "roomId:$roomId , error:${e.message}")
                null
            }
        }
    }

    /**
     * Fetches profiles for the room's members, using the same local-part rule as the outcast
     * lookup.
     */
    class ChatMembersLauncher(private val roomId: String) {
        suspend operator fun invoke(): Any? = withContext(Dispatchers.IO) {
            log("getRoomInfoFull", "roomId:$roomId , start")
            // A local helper, so this launcher keeps its own id extraction. It requires "@" in the
            // jid, for example u7@d becomes u7.
            fun Affiliate.jidLocalPart(): CharSequence {
                val j: CharSequence = jid
                return j.subSequence(0, j.indexOf("@")).toString()
            }

            val info =
                getMultiUserChat(roomId)
            ApiService
                .getUsersProfileByListWithArea(
                    info.members.joinToString(",",
                        transform = { it.jidLocalPart() }),
                    roomId,
                    AreaType.Groups
                ).executeSuspend()
        }
    }

    /**
     * Runs the outcast profile lookup on Dispatchers.IO.
     */
    class RoomInfoLoader(private val roomId: String) {
        suspend operator fun invoke(): Any? = withContext(Dispatchers.IO) {
            FetchOutcastsTask(roomId).runAsync()
        }
    }

    /**
     * Fetches admin profiles, optionally with owners added to the same comma-separated id list.
     */
    class ChatAdminsLauncher(private val roomId: String, private val includeOwners: Boolean) {
        suspend operator fun invoke(): Any? =
            withContext(Dispatchers.IO) {
                val info =
                    getMultiUserChat(roomId)
                // The owners are added straight into the list that admins returned, so with
                // includeOwners, 2 admins and 1 owner give 3 ids in one request.
                val r = info.admins.also {
                    if (includeOwners) it.addAll(info.owners)
                }
                ApiService.getUsersProfileByListWithArea(
                    r.joinToString(",") { it.jid.let { j -> j.subSequence(0, j.indexOf("@")).toString() } },
                    roomId, AreaType.Groups
                ).executeSuspend()
            }
    }



    /**
     * Asks the conference service which rooms this account is subscribed to, and returns the
     * parsed result or null.
     */
    class SubscriptionRoomsLoader {
        suspend operator fun invoke(): MucRoomsResult? {
            // The result is held in a reference outside the timeout block. If the 12000 ms limit
            // is hit, withTimeoutOrNull yields null, but the method still returns whatever was
            // stored.
            val r = Ref.ObjectRef<MucRoomsResult>()
            try {
                withTimeoutOrNull(12 * 1000) {
                    log("getSubscriptionRooms ...")
                    val iq: IQ = SubscriptionRoomsIQ().apply {
                        type = IQ.Type.get
                        to =
                            JidCreate.from(
                                ServerAddresses.INSTANCE.conferenceDomain
                                    .replace("@", "")
                            )
                        from = connection()!!.user
                    }
                    r.element =
                        (connection()!!
                            .createStanzaCollectorAndSend(iq).nextResultOrThrow() as? UnparsedIQ)
                            ?.let { MucRoomsResult.createFromXml(it.content.toString()) }
                    val size = r.element?.subscriptions?.subscription?.size
                    log("getSubscriptionRooms size:$size")
                }
            } catch (e: Exception) {
                log("getSubscriptionRooms error:${e.message}")
                e.printStackTrace()
            }
            return r.element
        }

        /**
         * An empty subscriptions get element in the mucsub namespace.
         */
        class SubscriptionRoomsIQ : IQ("subscriptions", "urn:xmpp:mucsub:0") {
            override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                xml.setEmptyElement()
                return xml
            }
        }
    }

    /**
     * Sends a subscriptions get request to one room's jid and reports whether it answered. The
     * reply's content is not read.
     */
    class RoomSubscribeTask(private val roomId: String) {
        suspend fun runAsync(): Boolean = withContext(Dispatchers.IO) {
            try {
                    log("getSubscriptions ...")
                    val iq: IQ = SubscriptionsIQ().apply {
                        type = IQ.Type.get
                        to =
                            roomJid(roomId)
                        from = connection()!!.user
                    }
                    connection()!!
                        .createStanzaCollectorAndSend(iq).nextResultOrThrow<IQ>()
                // true means only that nextResultOrThrow returned. An error reply, a timeout or a
                // null connection throws and gives false.
                return@withContext true
            } catch (e: Exception) {
                log("getSubscriptions error:${e.message}")
                e.printStackTrace()
                return@withContext false
            }
        }

        /**
         * Same empty element as SubscriptionRoomsIQ, but sent to a room rather than to the
         * conference domain.
         */
        class SubscriptionsIQ : IQ("subscriptions", "urn:xmpp:mucsub:0") {
            override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                xml.setEmptyElement()
                return xml
            }
        }
    }
}
