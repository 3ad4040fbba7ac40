package app.xmpp

import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.sid.element.StanzaIdElement

object MessageParser {
    /** The archive id the room gave [message] (its XEP-0359 stanza-id), or null. */
    @JvmStatic
    fun getMamId(message: Message): String? = StanzaIdElement.getStanzaId(message)?.id
}
