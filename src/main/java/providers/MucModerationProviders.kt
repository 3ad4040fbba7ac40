/*
 * Parse the moderation extensions of a chat room message. Each parse leaves the parser on the end
 * tag of its own element, so an enclosing parse can go on. Loops stop at the end tag at their
 * starting depth, or at the end of the document. A repeated child keeps the last value read.
 */
package providers

import app.muc.iq.ApplyToExtension
import app.muc.iq.ModeratedExtension
import app.muc.iq.ReasonExtension
import app.muc.iq.RetractExtension
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.xml.XmlPullParser

/** `<retract id='…'/>`: the retracted message's stanza id. */
class RetractProvider : ExtensionElementProvider<RetractExtension>() {
    /**
     * The id is read first, while the parser still sits on the start tag; skipTo then moves past
     * any children.
     */
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?) =
        RetractExtension(parser.getAttributeValue("", "id")).also { skipTo(parser, initialDepth) }
}

class ReasonProvider : ExtensionElementProvider<ReasonExtension>() {
    /**
     * nextText reads the element's text and leaves the parser on its end tag, so no skip is
     * needed.
     */
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?) =
        ReasonExtension(parser.nextText())
}

/** `<moderated by='…'>` with its optional `<occupant-id id='…'/>` and `<reason>`. */
class ModeratedProvider : ExtensionElementProvider<ModeratedExtension>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ModeratedExtension {
        val by = parser.getAttributeValue("", "by")
        var id: String? = null
        var reason: String? = null
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.Event.START_ELEMENT) {
                // Other children are passed over. An occupant-id's end tag sits one level deeper
                // than this element, so it does not stop the loop.
                when (parser.name) {
                    "occupant-id" -> id = parser.getAttributeValue("", "id")
                    "reason" -> reason = parser.nextText()
                }
            } else if ((event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth) || event == XmlPullParser.Event.END_DOCUMENT) {
                break
            }
        }
        return ModeratedExtension(by, id, reason)
    }
}

/** `<apply-to id='…'>` holding a `<moderated>`: a moderation of the message with that stanza id. */
class ApplyToProvider : ExtensionElementProvider<ApplyToExtension>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ApplyToExtension {
        val stanzaId = parser.getAttributeValue("", "id")
        var moderated: ModeratedExtension? = null
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.Event.START_ELEMENT && parser.name == "moderated") {
                // The nested parse starts at the moderated element's own depth, so it returns on
                // that element's end tag and this loop goes on to the apply-to end tag. With no
                // moderated child, the result holds null.
                moderated = ModeratedProvider().parse(parser, parser.depth, xmlEnvironment)
            } else if ((event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth) || event == XmlPullParser.Event.END_DOCUMENT) {
                break
            }
        }
        return ApplyToExtension(stanzaId, moderated)
    }
}

/** Moves the parser to the end of the element that started at [depth]. */
private fun skipTo(parser: XmlPullParser, depth: Int) {
    while (true) {
        // The current event is checked before advancing, so a parser already on the matching end
        // tag stays put.
        val event = parser.getEventType()
        if ((event == XmlPullParser.Event.END_ELEMENT && parser.depth == depth) || event == XmlPullParser.Event.END_DOCUMENT) return
        parser.next()
    }
}
