/*
 * Parses a subscriptions IQ string into room subscriptions carrying jid and nick. createFromXml
 * walks every pull-parser event to the end of the document and collects each element named
 * subscription at any depth.
 */
package ir.melvono.baham.model

import java.io.Serializable
import org.jivesoftware.smack.util.PacketParserUtils
import org.jivesoftware.smack.xml.XmlPullParser

// <iq type="result" id="s1"><subscriptions xmlns="jabber:iq:no-notify-groups"><subscription jid="..." nick="..."/></subscriptions></iq>
class MucRoomsResult : Serializable {

    class Subscription : Serializable {
        var nick: String? = null
        var jid: String? = null
    }

    class Subscriptions : Serializable {
        var subscription: ArrayList<Subscription>? = null
    }

    var subscriptions: Subscriptions? = null

    companion object {


        @JvmStatic
        fun createFromXml(xml: String?): MucRoomsResult? {
            // Null or whitespace-only input returns null without creating a parser.
            if (xml == null || xml.isBlank()) return null
            return try {
                val parser = PacketParserUtils.getParserFor(xml)
                var event: XmlPullParser.Event? = parser.eventType
                val list = arrayListOf<Subscription>()
                while (event != XmlPullParser.Event.END_DOCUMENT) {
                    if (event == XmlPullParser.Event.START_ELEMENT) {
                        if (parser.name == "subscription") {
                            val subscription = Subscription()
                            // Attributes are read with an empty namespace.
                            subscription.jid = parser.getAttributeValue("", "jid")
                            subscription.nick = parser.getAttributeValue("", "nick")
                            list.add(subscription)
                        }
                    }
                    event = parser.next()
                }
                // An empty list returns null, just like a parse failure. Callers therefore cannot
                // tell "no subscriptions" apart from bad XML.
                if (list.isEmpty()) {
                    null
                } else MucRoomsResult().apply {
                    subscriptions = Subscriptions().apply {
                        subscription = list
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
