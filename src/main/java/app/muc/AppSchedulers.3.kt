package app.muc

import app.chat.ApiServices
import app.chat3.MucRoomCache
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.parts.Resourcepart

object AppSchedulers {
    class JoinRoomLauncher(private val room: MucRoom, private val userId: String) {
        suspend operator fun invoke(): Boolean =
            withContext(Dispatchers.IO) { JoinRoomWorker(room, userId)() }

        private class JoinRoomWorker(private val room: MucRoom, private val userId: String) {
            suspend operator fun invoke(): Boolean {
                val roomId = room.roomId
                logDebug("joinRoom roomId:$roomId ...")
                // Room id "0" and an already joined room both count as success, so callers take no
                // further action.
                if (roomId == "0") {
                    logDebug("joinRoom roomId:$roomId incorrect room id")
                    return true
                }
                if (room.joined) {
                    logDebug("joinRoom roomId:$roomId already joined!")
                    return true
                }
                val muc: MultiUserChat
                val isCurrentUser: Boolean
                val nickname: Resourcepart
                try {
                    muc = getMultiUserChat2(roomId)
                    isCurrentUser = (userId == getLoggedInUser())
                    nickname = Resourcepart.from(createNickNameFor(roomId, userId))
                    if (isCurrentUser) {
                        logDebug("joinRoom roomId:$roomId call join()...")
                        ApiServices.getInstance().verifyCurrentUser()
                        muc.join(nickname)
                    }
                    ApiServices.getInstance().verifyCurrentUser()
                    // Only the session's own user gets the room added to the cache, not an invited
                    // user.
                    if (userId == UserSession.userId) {
                        MucRoomCache.addRoom(room)
                    }
                } catch (e: Exception) {
                    logDebug("joinRoom roomId:$roomId error:${e.message}")
                    e.printStackTrace()
                    room.joined = false
                    return false
                }
                // A current user already joined in the block above, so success starts true for
                // them and false for an invitee until invite() succeeds.
                var success = isCurrentUser
                var thrownException: Exception? = null
                if (!isCurrentUser) {
                    try {
                        val userJidBare = getEntityBareFromFor(userId)
                        logDebug("joinRoom roomId:$roomId call invite() jid:$userJidBare ...")
                        muc.invite(userJidBare, "welcome")
                        // Success is set once the invite is sent, so a later failure of
                        // grantMembership or grantVoice does not change the result.
                        success = true
                        try {
                            logDebug("joinRoom roomId:$roomId call grantMembership()...")
                            muc.grantMembership(listOf(getFullJidFor(userId)))
                            logDebug("joinRoom roomId:$roomId call grantVoice()...")
                            // The nickname was built from this room and the invited user's id, so
                            // voice goes to the invitee, not to the caller.
                            muc.grantVoice(nickname)
                        } catch (e: Exception) {
                            thrownException = e
                        }
                    } catch (e: Exception) {
                        thrownException = e
                    }
                }
                if (thrownException != null) {
                    logDebug("joinRoom roomId:$roomId call grantVoice() error:${thrownException.message}")
                    thrownException.printStackTrace()
                }
                if (success) {
                    // send ack
                    thrownException = null
                    try {
                        // Failure of the ack is only logged; the result and joined flag still
                        // follow success.
                        sendRoomAck(roomId, userId).await()
                    } catch (e: Exception) {
                        thrownException = e
                    }
                    if (thrownException != null) {
                        logDebug("joinRoom roomId:$roomId error:${thrownException.message}")
                        thrownException.printStackTrace()
                    } else {
                        room.joined = true
                        return true
                    }
                }
                room.joined = success
                return success
            }
        }
    }

    class DelayLauncher {
        suspend operator fun invoke() {
            // After 40 000 ms the send is cancelled and this returns normally, without throwing.
            withTimeoutOrNull(40_000) { DelayWorker()() }
        }

        private class DelayWorker {
            suspend operator fun invoke() {
                // signal delivery, bounded by the caller's 40 s timeout
                signalChannel.send(Unit)
            }
        }
    }

    class BlockCheckLauncher(private val roomId: String?, private val likers: ArrayList<LikerList>) {
        suspend operator fun invoke(): Boolean =
            withContext(Dispatchers.IO) { BlockCheckWorker(roomId, likers)() }

        private class BlockCheckWorker(private val roomId: String?, private val likers: ArrayList<LikerList>) {
            operator fun invoke(): Boolean {
                if (roomId != null && roomId.isNotEmpty() && likers.isNotEmpty()) {
                    try {
                        val muc = getMultiUserChat2(roomId)
                        // The check stops at the first outcast whose JID text before "@" equals
                        // any liker's user_id.
                        muc.outcasts.forEach { bl ->
                            likers.forEach { liker ->
                                val userId = bl.jid.toString().let { it.substring(0, it.indexOf("@")) }
                                if (userId == liker.user_id.toString()) {
                                    logDebug("user is blocked! ,roomId:$roomId, userId:${liker.user_id}")
                                    return true
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure, including failure to get the room, reports the user as not
                        // blocked.
                        e.printStackTrace()
                    }
                }
                return false
            }
        }
    }

    class SetAdminLauncher(private val roomId: String, private val userId: String, private val text: String) {
        suspend operator fun invoke(): Boolean =
            withContext(Dispatchers.IO) { SetAdminWorker(roomId, userId, text)() }

        private class SetAdminWorker(private val roomId: String, private val userId: String, private val text: String) {
            suspend operator fun invoke(): Boolean {
                var error: Exception? = null
                var result = false
                try {
                    logDebug("setAsAdmin , roomId:$roomId, userId:$userId")
                    ApiServices.getInstance().verifyCurrentUser()
                    val muc = getMultiUserChat2(roomId)
                    try {
                        // A failed kick request is only logged and does not stop the admin grant.
                        sendKickRequest(MucRoom(roomId, null, null), userId).await()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // If this throws, error is set and the result stays false.
                    muc.grantAdmin(listOf(getFullJidFor(userId)))
                    try {
                        val jid = getEntityBareJidFor(roomId)
                        val x = Presence(Presence.Type.available)
                        // For room "r1" and user "u2" the status is "r1-admin-u2-1".
                        x.status = roomId + "-admin-" + userId + "-" + 1
                        x.to = jid
                        // With no connection the presence is skipped and the grant still counts as
                        // done.
                        getConnectionFor()?.sendStanza(x)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    error = e
                }
                if (error == null) {
                    // The result is already true here, so a failed invitation below is only
                    // logged.
                    result = true
                    try {
                        sendInvitation(
                            roomId,
                            text + " " + Application.getInstance().getString(R.string.you_are_now_admin, UserSession.userName),
                            userId
                        ).await()
                    } catch (x: Exception) {
                        error = x
                    }
                }
                if (error != null) {
                    logDebug("setAsAdmin , error:${error.message}")
                    error.printStackTrace()
                }

                return result
            }
        }
    }

    class RoomSetupLauncher(private val roomId: String) {
        suspend operator fun invoke() = withContext(Dispatchers.IO) { RoomSubscribeTask(roomId)() }
    }

}
