/*
 * Runs room-administration and message-check operations as suspend functions on
 * Dispatchers.Default, catching and printing errors instead of letting them reach the caller.
 * Revoking first verifies the current user, grants the target membership by full JID, and sends a
 * presence to the room. It then sends an invitation. Checking a message sends a group payload and
 * treats any non-empty reply as success.
 */
package pubsub

import app.chat.ApiServices
import app.muc.AppSchedulers.log
import app.muc.AppSchedulers.getMultiUserChat
import app.muc.AppSchedulers.roomJid
import app.muc.AppSchedulers.userFullJid
import app.muc.AppSchedulers.connection
import app.muc.AppSchedulers.sendPacket
import app.muc.AppSchedulers.sendInvitation
import app.muc.ChannelService
import app.muc.AppSchedulers
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Presence

object ChatMediaState {
    /**
     * The result is whatever the try yields: the value of executeSuspend on success, or Unit after
     * the stack trace prints, so callers get no typed result.
     */
    suspend fun grantAdminCoroutine(roomId: String, userId: String, userName: String) =
        withContext(Dispatchers.Default) {
            try {
                AppSchedulers.grantAdmin(roomId, userId, userName).executeSuspend()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    suspend fun revokeAdminCoroutine(
        roomId: String,
        userId: String,
        userName: String
    ): Boolean =
        withContext(Dispatchers.Default) {
            revokeAdminTask(roomId, userId, userName)
        }

    private suspend fun revokeAdminTask(
        roomId: String,
        userId: String,
        userName: String
    ): Boolean {
        // This stays false unless the membership grant returns without throwing. The presence step
        // has its own catch, so a failure there does not clear it.
        var success = false
        try {
            log("revokeAdmin , roomId:$roomId, userId:$userId")

            // If verification throws, control goes to the outer catch, nothing is sent, and the
            // method returns false.
            ApiServices.getInstance().verifyCurrentUser()

            val mucChat = getMultiUserChat(roomId)
            mucChat.grantMembership(mutableListOf(userFullJid(userId)))
            // A failure while building or sending the presence is only printed. The method still
            // marks success and goes on to send the invitation.
            try {
                val mucJid =
                    roomJid(roomId)
                val presence =
                    Presence(Presence.Type.available)
                // For room "r1" and user "u9", the status becomes "r1-admin-u9-0".
                presence.status = "${roomId}-admin-${userId}-0"
                presence.to = mucJid

                // When connection() returns null, the safe call skips the send without any error.
                connection()?.sendStanza(presence)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This is set before the invitation, so if the invitation throws, the error is logged
            // and the method still returns true.
            success = true

            // send invitation
            val invitationMessage = Application.getInstance().getString(
                R.string.invitation_message,
                userName,
                UserSession.userName
            )
            // The invitation text formats the target's name and the session user's name into the
            // string resource.
            sendInvitation(
                roomId = roomId,
                invitationMessage = invitationMessage,
                userId = userId
            ).executeSuspend()

        } catch (e: Exception) {
            log("revokeAdmin , error:${e.message}")

            e.printStackTrace()
        }

        return success
    }

    suspend fun checkMessageCoroutine(
        roomId: String,
        messageId: String,
        adminName: String
    ): Boolean =
        withContext(Dispatchers.Default) {
            checkMessageTask(roomId, messageId, adminName)
        }

    private suspend fun checkMessageTask(
        roomId: String,
        messageId: String,
        adminName: String
    ): Boolean {
        var success = false

        try {
            // Only the room id, message id and admin name carry data. The seven text fields are
            // empty and both nullable arguments are null.
            val groupMessage =
                ChannelService.buildGroupPayload(
                    roomId,
                    messageId,
                    "", "", "", "", "", "", "",
                    -100L,
                    null,
                    adminName,
                    null
                )

            val response = sendPacket(groupMessage.message).executeSuspend()

            // A null or empty reply gives false, and a thrown error leaves the earlier false in
            // place.
            success = response.isNullOrEmpty().not()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return success
    }
}
