/*
 * Redirects requests whose host contains any domain from Public_Data.getChatServerUrls() to the
 * domain from getChatServerUrl(), reading both again on every intercepted request. intercept also
 * forces plain HTTP on port 80, while rewriteHost applies the same host swap to an Android Uri and
 * keeps its scheme and port.
 */
package app.network2

import android.net.Uri
import ir.melvono.baham.util.Public_Data
import okhttp3.Interceptor
import okhttp3.Response

class DomainRedirectInterceptor : Interceptor {

    companion object {
        // Swaps the first matching old domain in the host for the new one, keeping any explicit port.
        fun rewriteHost(uri: Uri?, oldDomains: Array<String>, newDomain: String): Uri? {
            if (uri == null) return uri
            return try {
                val host = uri.host ?: return uri
                // The first domain in array order that occurs anywhere in the host wins; with no
                // match the Uri is returned unchanged.
                val matchingDomain = oldDomains.find { host.contains(it) }
                if (matchingDomain == null) {
                    uri
                } else {
                    val newHost = host.substringBefore(matchingDomain) + newDomain
                    uri.buildUpon()
                        ?.authority(newHost + if (uri.port != -1) ":${uri.port}" else "")
                        ?.build()
                }
            } catch (e: Exception) { uri }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val domainsToRewrite = Public_Data.getChatServerUrls()
        val newDomain = Public_Data.getChatServerUrl()
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        val originalHost = originalUrl.host
        val matchingDomain = domainsToRewrite.find { originalHost.contains(it) }
        // A matching host is moved to the new domain over plain HTTP on port 80.
        val newUrl = matchingDomain?.let {
            // Text before the match is kept: host chat.old.net, match old.net, new domain new.org
            // gives chat.new.org.
            val prefix = originalHost.substringBefore(it)
            val newHost = "$prefix$newDomain"
            originalUrl.newBuilder()
                .scheme("http")
                .host(newHost)
                .port(80)
                .build()
        } ?: originalUrl
        val newRequest = originalRequest.newBuilder().url(newUrl).build()
        return chain.proceed(newRequest)
    }
}
