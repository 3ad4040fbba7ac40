/*
 * Converts between numeric user ids and bare XMPP addresses, either by parsing the local part or
 * by appending a server suffix.
 */
package app.chat

import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

fun Jid.parseUserId(): Long? {
    val address = toString()
    return try {
        // Example: "42@host" gives 42. A missing @ or a non-numeric prefix throws here, so the
        // function returns null.
        address.substring(0, address.indexOf("@")).toLong()
    } catch (e: Exception) {
        null
    }
}

fun String.toEntityBareJid() =
    JidCreate.entityBareFrom("$this${ServerAddresses.INSTANCE.conferenceDomain}")

fun userIdToJid(userId: Long, isGroup: Boolean) =
    JidCreate.entityBareFrom("${Math.abs(userId)}${if (isGroup) ServerAddresses.INSTANCE.fullAddress else ServerAddresses.INSTANCE.domain}")
