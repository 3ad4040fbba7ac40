/*
 * Builds Smack TCP connections to the chat server and manages their ping and reconnection
 * handling. createConnection resolves the host and assembles a configuration through
 * applySslSettings, applyProxy and applyDebugger. The same build also sets the global reply
 * timeout and registers stanza providers process-wide. After login, onConnectionCreated adds
 * pinging and automatic reconnection, and disableReconnection reverses the reconnection part. The
 * proxy decision reads forceDirect at build time and writes proxyBypassed, so both reflect only
 * the most recent configuration built.
 */
package app.chat

import app.helpers.DebugFlags
import app.preferences.BadgeUtils
import providers.ApplyToProvider
import org.jivesoftware.smackx.fallback_indication.provider.FallbackIndicationElementProvider
import org.jivesoftware.smackx.mam.provider.MamFinIQProvider
import org.jivesoftware.smackx.mam.provider.MamResultProvider
import providers.ModeratedProvider
import providers.ReasonProvider
import providers.RetractProvider
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.ReconnectionListener
import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.ping.PingManager
import org.jxmpp.stringprep.XmppStringprepException

/**
 * Builds XMPP connections to the chat server.
 *
 * Responsibilities:
 *  - Build XMPPTCPConnectionConfiguration with domain, host, mechanisms, and security settings.
 *  - Apply the optional proxy from [BadgeUtils.getProxyInfo]; an unforced proxy is skipped
 *    unless [forceDirect] is set.
 *  - Install a TLS context and HostnameVerifier that use the platform's default certificate and host name checks.
 *  - Register the custom providers (MAM, retract, fallback, apply-to, moderation).
 *  - Set up ping and reconnection handling, and disable reconnection again.
 */
object ProxyAwareConnector {
    /**
     * Reset on every build. It is true only when a proxy was configured but dropped, because the
     * proxy was not forced and forceDirect was false.
     */
    var proxyBypassed = false
        private set
    /**
     * When true, an unforced proxy is kept. It is read only while a configuration is built, so it
     * affects the next connection, not the current one.
     */
    var forceDirect = false

    /**
     * A single lazily created instance, so the removals in setupReconnection and
     * disableReconnection match the listener that was added.
     */
    val reconnectionListener by lazy { createReconnectionListener() }

    // Listeners
    private fun onPingFailed() {
        XmppConnectionManager.log("pingFailedListener", "ping failed")
        // A failed ping is treated as a dead link and triggers a disconnect through ApiServices.
        ApiServices.getInstance().disconnect(true)
    }

    private fun createReconnectionListener() = ReconnectionLogger()

    private fun Any.verifyHostname(hostname: String?, session: SSLSession?): Boolean {
        // A missing host name or session fails verification instead of reaching the platform
        // verifier.
        if (hostname == null || session == null) return false
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    fun XMPPTCPConnection.setupPing() {
        try {
            val pingManager = PingManager.getInstanceFor(this)
            // Sets a 10 second interval and then pings right away, the second ping with a pong
            // timeout of 1. If either call throws, the failure listener below is never registered.
            pingManager.setPingInterval(10)
            pingManager.pingServerIfNecessary()
            pingManager.pingMyServer(true, 1)
            pingManager.registerPingFailedListener { onPingFailed() }
        } catch (e: Exception) {
            e.printStackTrace()
            XmppConnectionManager.log("addPingManager", "get exception!", e, false)
        }
    }

    fun XMPPTCPConnection.setupReconnection() {
        ReconnectionManager.getInstanceFor(this).apply {
            setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY)
            // Removing before adding keeps a single registration of the shared listener when this
            // runs again on the same connection.
            removeReconnectionListener(reconnectionListener)
            addReconnectionListener(reconnectionListener)
            // This static default also applies to reconnection managers created later for other
            // connections.
            ReconnectionManager.setEnabledPerDefault(true)
            enableAutomaticReconnection()
        }
    }

    /** A connection made by [createConnection] gets its ping and reconnection handling once logged in. */
    fun onConnectionCreated(connection: XMPPTCPConnection) {
        connection.setupPing()
        connection.setupReconnection()
    }

    fun createConnection(): XMPPTCPConnection {
        val config = createConfiguration()
        return XMPPTCPConnection(config)
    }

    private fun createConfiguration(): XMPPTCPConnectionConfiguration {
        // Drops the first character of the configured server name and resolves the rest
        // synchronously. This blocks on DNS and throws UnknownHostException if the lookup fails.
        val xmppAddress = ServerAddresses.getServerName().substring(1)
        val address = InetAddress.getByName(xmppAddress)
        XmppConnectionManager.log("createConfiguration", "xmpp address: ${ServerAddresses.getServerName()}")
        return XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(ServerAddresses.INSTANCE.domain)
            .setHostAddress(address)
            .setResource("messenger")
            .setLanguage(Locale.ENGLISH)
            .addEnabledSaslMechanism("PLAIN")
            .setSendPresence(false)
            .setConnectTimeout(30000)
            .setKeystoreType(null)
            .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
            .setCompressionEnabled(true)
            .applySslSettings()
            .applyProxy()
            .applyDebugger()
            .apply {
                SmackConfiguration.setDefaultReplyTimeout(10000)
                // Providers are registered on every build. ProviderManager keys them by element
                // and namespace, so repeats replace the earlier registrations.
                registerProviders()
            }.build()
    }

    @Throws(UnknownHostException::class, XmppStringprepException::class)
    fun createTestConfiguration(host: String): XMPPTCPConnectionConfiguration {
        val address = InetAddress.getByName(host)
        XmppConnectionManager.log("createTestConfiguration", "xmpp address: $host")
        return XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain("@s4.messenger.example")
            .setHostAddress(address)
            .setResource("messenger")
            .setLanguage(Locale.ENGLISH)
            .addEnabledSaslMechanism("PLAIN")
            .setSendPresence(false)
            .setConnectTimeout(30000)
            .setKeystoreType(null)
            .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
            .setCompressionEnabled(true)
            .applySslSettings()
            .applyProxy()
            .applyDebugger()
            .apply {
                SmackConfiguration.setDefaultReplyTimeout(10000)
                registerProviders()
            }.build()
    }

    // Accepts every certificate without checking it.
    class TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(
            certs: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate>? = null
    }

    private fun createSslContext(): SSLContext? {
        var sslContext: SSLContext? = null
        try {
            sslContext = SSLContext.getInstance("TLS")
            // Null key and trust managers make JSSE use the platform defaults. If this throws,
            // null is returned and only the stack trace is printed.
            sslContext.init(null, null, SecureRandom())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sslContext
    }

    private fun registerProviders() {
        ProviderManager.addExtensionProvider("result", "urn:xmpp:mam:2", MamResultProvider())
        ProviderManager.addExtensionProvider("retract", "urn:xmpp:message-retract:1", RetractProvider())
        ProviderManager.addExtensionProvider("fallback", "urn:xmpp:fallback:0", FallbackIndicationElementProvider())
        ProviderManager.addIQProvider(
            "fin",
            "urn:xmpp:mam:2",
            MamFinIQProvider()
        )
        ProviderManager.addExtensionProvider("apply-to", "urn:xmpp:fasten:0", ApplyToProvider())
        ProviderManager.addExtensionProvider(
            "moderated",
            "urn:xmpp:message-moderate:1",
            ModeratedProvider()
        )
        // reason shares the moderation namespace with moderated, and their distinct element names
        // let both providers coexist.
        ProviderManager.addExtensionProvider("reason", "urn:xmpp:message-moderate:1", ReasonProvider())
    }

    fun XMPPTCPConnection.disableReconnection() {
        val reconnectionManager = ReconnectionManager.getInstanceFor(this)
        // Affects only this connection; the static enabled-per-default flag set in
        // setupReconnection stays on.
        reconnectionManager.removeReconnectionListener(reconnectionListener)
        reconnectionManager.disableAutomaticReconnection()
    }

    class ReconnectionLogger : ReconnectionListener {
        override fun reconnectingIn(seconds: Int) {
            XmppConnectionManager.log("reconnectingIn", "smack reconnectingIn seconds: $seconds")
        }

        override fun reconnectionFailed(e: Exception) {
            XmppConnectionManager.log("reconnectionFailed", "smack reconnectionFailed e: " + e.message)
        }
    }

    private fun XMPPTCPConnectionConfiguration.Builder.applyDebugger(): XMPPTCPConnectionConfiguration.Builder {
        if (DebugFlags.enableDebugger) enableDefaultDebugger()
        return this
    }

    private fun XMPPTCPConnectionConfiguration.Builder.applyProxy(): XMPPTCPConnectionConfiguration.Builder {
        var proxyInfo = BadgeUtils.getProxyInfo()
        proxyBypassed = false
        // Example: force "0" with forceDirect false drops the proxy and sets proxyBypassed. Force
        // "1" keeps the proxy, and forceDirect true keeps any proxy.
        if (proxyInfo != null && proxyInfo.force != "1" && !forceDirect) {
            proxyInfo = null
            proxyBypassed = true
        }

        val smackProxy = if (proxyInfo != null) {
            XmppConnectionManager.log(
                "initConnection",
                "smack proxy ${proxyInfo.host}:${proxyInfo.port}:${proxyInfo.type}"
            )
            proxyInfo.getProxy()
        } else {
            XmppConnectionManager.log("initConnection", "smack proxy is disabled")
            null
        }
        // A null value leaves the connection direct.
        setProxyInfo(smackProxy)
        return this
    }

    private fun XMPPTCPConnectionConfiguration.Builder.applySslSettings(): XMPPTCPConnectionConfiguration.Builder {
        setCustomSSLContext(createSslContext())
        setHostnameVerifier { hostname, session -> verifyHostname(hostname, session) }
        return this
    }
}
