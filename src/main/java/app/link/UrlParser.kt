package app.link

import ir.melvono.baham.model.BahamUrlType

// Recognises links to the app's own hosts and parses their paths
object UrlParser {
    private val allowedHosts = listOf("main-site.example", "short-site.example")
    private val allowedSchemes = listOf("http", "https", "baham")

    // strip scheme / extract host
    fun stripScheme(u: String): String =
        if (u.contains("://")) u.substringAfter("://") else u

    fun getAuthority(u: String): String =
        stripScheme(u)
            .substringBefore('/')
            .substringBefore('?')
            .substringBefore('#')

    // Returns the matching known host of a URL, or null
    @JvmStatic
    fun findKnownHost(url: String?): String? {
        val raw = (url ?: "").trim()
        if (raw.isEmpty()) return null

        // A scheme is only read when "://" appears after at least one character; a URL with no
        // scheme is still checked by host.
        val scheme = raw.indexOf("://").takeIf { it > 0 }?.let { raw.substring(0, it).lowercase() }
        if (scheme != null && scheme !in allowedSchemes) return null

        val host = getAuthority(raw)
            .substringAfterLast('@')
            .substringBefore(':')
            .lowercase()
            .removePrefix("www.")

        return allowedHosts.firstOrNull { it == host }
    }

    // Return true if the host is one of the known hosts
    @JvmStatic
    fun isKnownUrl(url: String?): Boolean = findKnownHost(url) != null

    // Rebuilds a known-host URL as http://<host>/<path>; other URLs are returned unchanged
    @JvmStatic
    fun normalizeUrl(url: String): String {
        val host = findKnownHost(url) ?: return url
        val path = stripScheme(url.trim()).substringAfter('/', "")
        return if (path.isEmpty()) "http://$host" else "http://$host/$path"
    }

    // Path after the authority, without query or fragment
    fun getPath(url: String): String =
        stripScheme(url)
            .substringBefore('?')
            .substringBefore('#')
            .substringAfter('/', "")

    // Path split to segments, without a leading "open" segment
    @JvmStatic
    fun pathSegments(url: String?): List<String> {
        val raw = (url ?: "").trim()
        if (raw.isEmpty()) return emptyList()

        // Empty segments from repeated or trailing slashes are dropped.
        val segments = getPath(raw)
            .split("/")
            .filter { it.isNotEmpty() }

        // Only one leading "open" is removed, so "/open/ch/7" parses like "/ch/7".
        val filtered = if (segments.firstOrNull() == "open") {
            segments.drop(1)
        } else {
            segments
        }

        return filtered
    }

    // return BahamUrlType
    @JvmStatic
    fun parseUrlType(url: String): BahamUrlType {
        val path = pathSegments(url)

        // Branch order matters: a two-segment "post" path falls through to Unknown, and any other
        // single segment, including "ch", becomes a profile.
        return when {
            // /post/<userId>/<postId>
            path.size >= 3 && path[0] == "post" ->
                BahamUrlType.Post(postId = path[2], ownerName = path[1])

            // /ch/<id>
            path.size >= 2 && path[0] == "ch" ->
                BahamUrlType.Channel(channelLink = path[1])

            // /grouplink/<id>
            path.size >= 2 && path[0] == "grouplink" ->
                BahamUrlType.Group(groupId = path[1])

            // single segment
            path.size == 1 -> BahamUrlType.Profile(path[0])

            else -> BahamUrlType.Unknown
        }
    }
}
