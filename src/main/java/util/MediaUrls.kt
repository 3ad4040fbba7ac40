package util

import ir.melvono.baham.util.Public_Data

/** Addresses of chat media files. */
object MediaUrls {
    /** The chat media server. */
    val baseUrl: String get() = Public_Data.getChatServerUrl()

    /** An absolute address stays as it is; a stored file name is put under [base]. */
    fun build(url: String, base: String): String = if (url.startsWith("http")) url else base + url
}
