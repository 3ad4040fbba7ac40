/*
 * Maps a deep link string to a title string resource. The custom scheme is swapped for http so the
 * URL parser accepts it, and the first path segment, compared case-insensitively, picks the
 * resource.
 */
package app.deeplink

import ir.melvono.baham.R
import java.net.URL
import java.net.URLDecoder

fun String.resolveTitleResId(): Int? {
    return try {
        val normalized = this.replace("baham://", "http://")
        val decoded = URLDecoder.decode(normalized, "UTF-8")
        val path = URL(decoded).path
        // The path starts with "/", so index 0 is the empty leading segment
        val segments = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val host = segments[1].lowercase()
        when (host) {
            "confirmaccount" -> R.string.AccountConfirmTitle
            "chatroom_shop" -> R.string.buyItemForChatroom
            else -> null
        }
    } catch (e: Exception) {
        // Any other failure, such as a malformed link or a path with no segment, also gives null.
        null
    }
}
