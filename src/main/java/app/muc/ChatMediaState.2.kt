package app.muc

import app.api.ApiService
import app.chat.ServerAddresses
import app.ui.viewext.fromJsonSafe
import gx.JidCreate
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MucRoomsResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.UnparsedIQ
import org.jivesoftware.smackx.muc.Affiliate

object ChatMediaState {
    class RoomInfoLauncher(private val roomId: String) {
        suspend operator fun invoke(): Group? = withContext(Dispatchers.IO) {
            try {
                logDebug("getRoomInfo", "roomId:$roomId , start")
                var info =
                    fromJsonSafe(
                        getMultiUserChatManager().getRoomInfo(
                            getEntityBareJidFor(roomId)
                        ).description, Group::class.java
                    )
                // When the description does not parse into a Group, the room info is fetched once
                // more after 3 seconds. A second failure returns null, and so does any exception.
                if (info == null) {
                    delay(3000)
                    info =
                        fromJsonSafe(
                            getMultiUserChatManager().getRoomInfo(
                                getEntityBareJidFor(roomId)
                            ).description, Group::class.java
                        )
                }
                logDebug("getRoomInfo", "roomId:$roomId , info: $info")
                info
            } catch (e: Exception) {
                logDebug("getRoomInfo", "roomId:$roomId , error:${e.message}")
                null
            }
        }
    }

    class ChatMembersLauncher(private val roomId: String) {
        suspend operator fun invoke(): Any? = withContext(Dispatchers.IO) {
            logDebug("getRoomInfoFull", "roomId:$roomId , start")
            // Keeps only the text before the first '@' of the jid, so every member jid must
            // contain an '@'.
            fun Affiliate.jidLocalPart(): CharSequence {
                val j: CharSequence = jid
                return j.subSequence(0, j.indexOf("@")).toString()
            }

            val info =
                getMultiUserChat2(roomId)
            ApiService
                .getUsersProfileByListWithArea(
                    info.members.joinToString(",",
                        transform = { it.jidLocalPart() }),
                    roomId,
                    AreaType.Groups
                ).executeSuspend()
        }
    }

    class FetchOutcastsTask(private val roomId: String) {
        suspend fun runAsync(): Any = withContext(Dispatchers.IO) {
            getMultiUserChat2(roomId).outcasts.toListResult { it.jid.toString() }
        }
    }

    class RoomInfoLoader(private val roomId: String) {
        suspend operator fun invoke(): Any? = withContext(Dispatchers.IO) {
            FetchOutcastsTask(roomId).runAsync()
        }
    }

    class ChatAdminsLauncher(private val roomId: String, private val includeOwners: Boolean) {
        suspend operator fun invoke(): Any? =
            withContext(Dispatchers.IO) {
                val info =
                    getMultiUserChat2(roomId)
                // Owners are appended to the admins only when includeOwners is set, so they go
                // into the same profile request.
                val r = info.admins.also {
                    if (includeOwners) it.addAll(info.owners)
                }
                ApiService.getUsersProfileByListWithArea(
                    r.joinToString(",") { it.jid.let { j -> j.subSequence(0, j.indexOf("@")).toString() } },
                    roomId, AreaType.Groups
                ).executeSuspend()
            }
    }



    class SubscriptionRoomsLoader {
        suspend operator fun invoke(): MucRoomsResult? {
            // The result is kept outside the timeout block, so a value assigned before the timeout
            // fires is still returned.
            val r = Ref.ObjectRef<MucRoomsResult>()
            try {
                // After 12 seconds this gives up with null rather than throwing, so the catch
                // below never sees a timeout.
                withTimeoutOrNull(12 * 1000) {
                    logDebug("getSubscriptionRooms ...")
                    val iq: IQ = SubscriptionRoomsIQ().apply {
                        type = IQ.Type.get
                        to =
                            JidCreate.from(
                                ServerAddresses.getConferenceDomain()
                                    .replace("@", "")
                            )
                        from = getConnectionFor()!!.user
                    }
                    // A reply that is not an UnparsedIQ leaves the result null.
                    r.element =
                        (getConnectionFor()!!
                            .createStanzaCollectorAndSend(iq).nextResultOrThrow() as? UnparsedIQ)
                            ?.let { MucRoomsResult.createFromXml(it.content.toString()) }
                    val size = r.element?.subscriptions?.subscription?.size
                    logDebug("getSubscriptionRooms size:$size")
                }
            } catch (e: Exception) {
                logDebug("getSubscriptionRooms error:${e.message}")
                e.printStackTrace()
            }
            return r.element
        }

        /**
         * Sends an empty <subscriptions xmlns="urn:xmpp:mucsub:0"/> child element.
         */
        class SubscriptionRoomsIQ : IQ("subscriptions", "urn:xmpp:mucsub:0") {
            override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                xml.setEmptyElement()
                return xml
            }
        }
    }

    class RoomSubscribeTask(private val roomId: String) {
        /**
         * True whenever the room answers with a result IQ, whatever it contains. Any error,
         * including a missing connection, gives false.
         */
        suspend fun runAsync(): Boolean = withContext(Dispatchers.IO) {
            try {
                    logDebug("getSubscriptions ...")
                    val iq: IQ = SubscriptionsIQ().apply {
                        type = IQ.Type.get
                        to =
                            getEntityBareJidFor(roomId)
                        from = getConnectionFor()!!.user
                    }
                    getConnectionFor()!!
                        .createStanzaCollectorAndSend(iq).nextResultOrThrow<IQ>()
                return@withContext true
            } catch (e: Exception) {
                logDebug("getSubscriptions error:${e.message}")
                e.printStackTrace()
                return@withContext false
            }
        }

        class SubscriptionsIQ : IQ("subscriptions", "urn:xmpp:mucsub:0") {
            override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                xml.setEmptyElement()
                return xml
            }
        }
    }
}
