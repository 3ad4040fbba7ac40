/*
 * Sends a groupchat message that retracts an earlier message by its stanza id. It can also carry
 * replacement text. It returns the id of the retraction message, or null for an empty id or any
 * error. It runs in the caller's context.
 */
package app.muc

import app.chat.ApiServices
import app.muc.iq.RetractExtension
import app.muc.iq.StanzaIdExtension
import org.jivesoftware.smack.packet.Message

suspend fun AppSchedulers.retractMessageWork(roomId: String, stanzaId: String, replaceWith: String?): String?
{
    var retractionStanzaId: String? = null
    try {
        log("retractMessage", "roomId:$roomId, stanzaId:$stanzaId")

        if (stanzaId.isEmpty()) {
            return null
        }

        ApiServices.getInstance().verifyCurrentUser()

        val muc = getMultiUserChat(roomId)

        // Addressed to the room itself with type groupchat, so the retraction goes to all
        // occupants.
        val message = Message(muc.room, Message.Type.groupchat).apply {
            // Add stanza-id reference for the message being retracted.
            addExtension(StanzaIdExtension(stanzaId))

            addExtension(RetractExtension.create())
            // A null replaceWith sends the retraction with no body.
            body = replaceWith
        }

        muc.sendMessage(message)
        // Read only after the send succeeds, so a send failure leaves the result null.
        retractionStanzaId = message.stanzaId

        log("retractMessage", "roomId:$roomId, retraction sent with stanzaId:$retractionStanzaId")
    } catch (e: Exception) {
        log("retractMessage", "roomId:$roomId error:${e.message}")
        e.printStackTrace()
    }

    return retractionStanzaId
}
