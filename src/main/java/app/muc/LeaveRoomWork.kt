/*
 * Removes a user from a room and reports whether every step succeeded. First it sends a presence
 * whose status names the room and both users. If the user is the logged-in one, the code leaves
 * the room. For anyone else it revokes membership unless blocking, then kicks them. It then
 * unsubscribes, optionally blocks, and finally drops the room from MucRoomCache.
 */
package app.muc

import app.chat.ApiServices
import app.chat3.MucRoomCache
import app.helpers.UserSession
import org.jivesoftware.smack.packet.Presence
import org.jxmpp.jid.parts.Resourcepart

internal suspend fun AppSchedulers.leaveRoomWork(
    roomId: String,
    appUserId: String,
    block: Boolean
): Boolean
{
    try {
        log("leaveRoom roomId:$roomId ...")

        val muc = getMultiUserChat(roomId)

        // Called again before each server step below.
        ApiServices.getInstance().verifyCurrentUser()

        // Send presence.
        try {
            val addr = roomJid(roomId)
            val presence  = Presence(Presence.Type.available).apply {
                // For example, room "r1", user "u2" and session user "u1" give "r1-join-u2-0-u1".
                this.status = "$roomId-join-$appUserId-${0}-${UserSession.userId}"
                this.to = addr
            }
            // A null connection skips the send silently; send errors are logged and the leave goes
            // on.
            connection()?.sendStanza(presence)
        } catch(e: Exception) {
            e.printStackTrace()
        }
        ApiServices.getInstance().verifyCurrentUser()
        // End of send presence.
        if (appUserId == getLoggedInUser()) {
            muc.leave()
        } else {
            // The nickname is built from the room and the user, and the same value is passed to
            // unsubscribe below.
            val nick =  Resourcepart.from(createNickName(roomId, appUserId))
            // When blocking, membership is kept, and only the kick and the block request run.
            if (!block) {
                log("leaveRoom roomId:$roomId call revokeMembership()...")
                muc.revokeMembership(listOf(userFullJid(appUserId)))
            }
            log("leaveRoom roomId:$roomId call kickParticipant()...")
            try {
                muc.kickParticipant(nick, appUserId)
            } catch (e: Exception) {
                // A participant that is already gone needs no kick; the remaining steps still run.
                if (e.message?.contains("does not exist in the room") != true) {
                    throw e
                }
                log("leaveRoom roomId:$roomId participant already gone")
            }
        }
        unsubscribe(roomId, createNickName(roomId, appUserId))

        if (block) {
            ApiServices.getInstance().verifyCurrentUser()
            // A block that does not return true stops here, so the room stays in MucRoomCache.
            if( blockUser(roomId, appUserId).executeSuspend() != true ) {
                return false
            }
        }
        // Reached only after every earlier step succeeds.
        MucRoomCache.removeRoom(roomId)
    }
    catch(e: Exception) {
        log("leaveRoom roomId:$roomId error:${e.message}")
        e.printStackTrace()
        // A participant that is no longer in the room counts as having left.
        if (e.message?.contains(
                "does not exist in the room"
            ) != true
        ) {
            // A "does not exist in the room" error from any step returns true, but the cache
            // removal is skipped.
            return false
        }
    }

    return true
}
