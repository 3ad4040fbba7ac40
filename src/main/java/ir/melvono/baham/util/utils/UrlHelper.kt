package ir.melvono.baham.util.utils

import android.net.Uri
import app.network2.DomainRedirectInterceptor
import ir.melvono.baham.util.Public_Data

/**
 * Media addresses as the app loads them: a full URL on one of the old media domains is moved to
 * the current media domain (as DomainRedirectInterceptor does for requests); other text is kept.
 */
class UrlHelper {

    fun buildUrl(url: String?): String = rewrite(url)

    fun resolveUrl(url: String?): String = rewrite(url)

    fun normalize(url: String?): String = rewrite(url)

    private fun rewrite(url: String?): String {
        if (url.isNullOrEmpty() || !url.startsWith("http")) return url.orEmpty()
        return DomainRedirectInterceptor.rewriteHost(
            Uri.parse(url), Public_Data.getChatServerUrls(), Public_Data.getChatServerUrl()
        )?.toString() ?: url
    }
}
