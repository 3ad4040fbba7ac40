package app.chat

import app.preferences.BadgeUtils

/**
 * Whether the chat connection goes through the user's proxy ([BadgeUtils.getProxyInfo]).
 */
object ChatApiProxy {
    fun needChatProxy(): Boolean = BadgeUtils.getProxyInfo() != null

    /** True when the last XMPP connection was built with the proxy applied. */
    val isProxyEnableForXmpp: Boolean
        get() = needChatProxy() && !ProxyAwareConnector.proxyBypassed

    /** Makes the next connection use the proxy even when the proxy is not forced. */
    fun generateNewFormatBaseUrl(useProxy: Boolean) {
        ProxyAwareConnector.forceDirect = useProxy
    }
}
