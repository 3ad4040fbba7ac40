/*
 * Sends a moderation IQ for one archived room message and waits for the server's reply. The result
 * is true only if a reply arrives without an error. Empty ids, a null connection, error replies
 * and thrown exceptions all give false.
 */
package app.muc

import app.chat.ApiServices
import app.muc.iq.ModerateMessageIq
import org.jivesoftware.smack.packet.Stanza

internal suspend fun AppSchedulers.moderateMessageWork(roomId: String, stanzaId: String, reason: String): Boolean
{
    var success = false
    try {
        log("moderateMessage", "roomId:$roomId, stanzaId:$stanzaId")

        // Checked before any server call, so an empty id costs no round trip.
        if (stanzaId.isEmpty()) {
            log("moderateMessage", "Empty stanzaId provided")
            return false
        }

        ApiServices.getInstance().verifyCurrentUser()

        val addr = roomJid(roomId)
        val moderationIq = ModerateMessageIq(stanzaId, reason, addr)

        // If connection() returns null, the collector and result are null, so success stays false.
        val collector = connection()?.createStanzaCollectorAndSend(moderationIq)
        // Smack's nextResultOrThrow throws when the server returns an error or sends no reply, so
        // the catch below handles both cases.
        val result = collector?.nextResultOrThrow<Stanza>()

        success = result != null && result.error == null

        if (success) {
            log("moderateMessage", "Message moderated successfully")
        } else {
            log("moderateMessage", "Failed to moderate message: ${result?.error?.descriptiveText}")
        }
    } catch (e: Exception) {
        log("moderateMessage", "roomId:$roomId error:${e.message}")
        e.printStackTrace()
    }

    return success
}
