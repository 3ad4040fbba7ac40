/*
 * Sets up the chat's XMPP link for a subscribed user: initConnection decides whether to skip,
 * reuse or rebuild the manager's connection, and connectAndLogin then connects and authenticates
 * it. A rebuild clears the manager's connection, asks the server through checkXmppEnabled whether
 * the user may use XMPP, tears down the old connection's listeners, and creates a new connection
 * wired to the manager's listeners. Failures are caught in initConnection, which may call itself
 * again on a rebuilt connection, either once for a login error or after switching to a proxy. The
 * optional callback gets true on success or on a deliberate skip, and false on failure.
 */
package app.chat

import app.api.ApiService
import app.api.TextHolder
import app.muc.ChannelService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.model.InitConnectionParam
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.test.PubSubActivity
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/**
 * Builds the XMPP connection when needed, then connects and logs in.
 * Each network step runs under a 12 second timeout.
 */
class ConnectionInitializer : BaseUseCase<Any, Any?>(UseCaseStrategyType.QUEUE, 2) {

    /**
     * The cast throws ClassCastException for any parameter that is not an InitConnectionParam.
     */
    override suspend fun execute(parameters: Any): Any? = initConnection(parameters as InitConnectionParam)

    suspend fun initConnection(param: InitConnectionParam): XMPPTCPConnection? {
        val manager = param.xmppConnectionManager
        var xmppTCPConnection: XMPPTCPConnection? = manager.connection
        var isNewConnection = false
        // A subscription and a non-empty secondary token are both required; otherwise the else
        // branch removes the connection and still reports true, so the caller treats it as a skip,
        // not a failure.
        if (UserSession.isSubscribed && UserSession.secondaryToken.isNotEmpty()) {
            // Any other chat method drops the XMPP connection and reports success.
            if (BadgeUtils.getChatMethod() != ChatMethod.XMPP) {
                XmppConnectionManager.log("initConnection", "skip ChatMethod is ${BadgeUtils.getChatMethod()}")
                manager.removeConnection(xmppTCPConnection)
                param.callback?.let {
                    it(true)
                }
                return null
            }
            try {
                // A rebuild happens when it is forced or when the manager has no connection yet;
                // otherwise the existing connection goes straight to connectAndLogin.
                if (param.recreateConnection || xmppTCPConnection == null) {
                    manager.setConnectionState(ConnectionState.Connecting)
                    // The local variable still holds the old connection here, so it can be torn
                    // down below after the manager forgets it.
                    manager.removeConnection()
                    // Nothing is torn down when the server does not enable the user. The state is
                    // set to Disconnected and the caller is told the setup failed.
                    if (!checkXmppEnabled(manager)) {
                        manager.setConnectionState(ConnectionState.Disconnected)
                        param.callback?.let {
                            it(false)
                        }
                        return null
                    }
                    // The old connection is dropped even when tearing it down fails.
                    try {
                        // A timeout here still runs the finally block and then reaches the outer
                        // catch, so no new connection is created in that call.
                        withTimeout(12000L) {
                            xmppTCPConnection?.let {
                                XmppConnectionManager.log("initConnection", "disconnect old connection and remove all listeners")
                                it.removeConnectionListener(param.xmppConnectionManager)
                                CarbonHelper.disableCarbonManagerConnection(it)
                                it.disconnect()
                                it.removeAllStanzaAcknowledgedListeners()
                                it.removeAsyncStanzaListener(param.xmppConnectionManager.stanzaListener)
                            }
                            ChannelService.clearSubscriptions()
                        }
                    } finally {
                        xmppTCPConnection = null
                    }
                    // Listeners are attached before connecting, so events raised during connect
                    // and login already reach the manager.
                    withTimeout(12000L) {
                        XmppConnectionManager.log("initConnection", "create TcpConnection")
                        xmppTCPConnection = ProxyAwareConnector.createConnection()
                        xmppTCPConnection?.let {
                            it.addConnectionListener(param.xmppConnectionManager)
                            it.addStanzaAcknowledgedListener(manager.stanzaAcknowledgedListener)
                            it.addAsyncStanzaListener(manager.stanzaListener, null)
                        }
                        isNewConnection = true
                    }
                }
                // Runs for both reused and new connections.
                connectAndLogin(xmppTCPConnection, manager)

                // Reached only when connectAndLogin did not throw, so onConnectionCreated is never
                // called for a connection that failed to log in.
                if (isNewConnection) {
                    xmppTCPConnection?.let {
                        ProxyAwareConnector.onConnectionCreated(it)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                XmppConnectionManager.log("initConnection", "error: ${e.message}", e, true)
                // A timeout returns whatever connection exists at that point, with no retry.
                if (e is TimeoutCancellationException) {
                    param.callback?.let {
                        it(false)
                    }
                    return xmppTCPConnection
                }
                if (e is SASLErrorException && e.saslFailure.saslError.name == "not_authorized") {
                    AppPreferences.getInstance().setUploadCount(0)
                }
                // This retry happens at most once: it needs a call that did not already rebuild,
                // and staleStreamRetried is set so a second login error falls through to the proxy
                // check or to failure.
                if (!param.recreateConnection && !param.staleStreamRetried && SaslLoginUtils.isLoginError(e, xmppTCPConnection)) {
                    XmppConnectionManager.log(
                        "initConnection",
                        "xmpp stream is past the SASL stage, rebuild the connection and retry",
                    )
                    param.recreateConnection = true
                    param.staleStreamRetried = true
                    param.callback = param.callback
                    return initConnection(param)
                }
                val mChatApiProxy = ChatApiProxy
                // The proxy retry is limited to IOException, SmackException and XMPPException, and
                // only when a proxy is needed and not yet enabled for XMPP; the retry always
                // rebuilds the connection.
                if (mChatApiProxy.needChatProxy() && (e is IOException || e is SmackException || e is XMPPException) && !mChatApiProxy.isProxyEnableForXmpp) {
                    XmppConnectionManager.log("connectAndLogin", "retry connect with proxy...")
                    mChatApiProxy.generateNewFormatBaseUrl(true)
                    param.recreateConnection = true
                    param.callback = param.callback
                    return initConnection(param)
                }
                param.callback?.let {
                    it(false)
                }
                return xmppTCPConnection
            }
            param.callback?.let {
                it(true)
            }
            return xmppTCPConnection
        } else {
            XmppConnectionManager.log("initConnection", "skip user not logged in")
            manager.removeConnection(xmppTCPConnection)
            param.callback?.let {
                it(true)
            }
            return null
        }
    }

    /**
     * Blocks on a synchronous network call, so it must run off the main thread. It returns true at
     * once when getMaxSize() is 1. Otherwise a response whose checked is false counts as enabled
     * and stores an upload count of 1. A checked response or any exception gives false.
     */
    fun checkXmppEnabled(manager: XmppConnectionManager): Boolean {
        manager.checkNotMainThread()
        if (AppPreferences.getInstance().getMaxSize() == 1) {
            return true
        }
        try {
            manager.log("checkUserIsEnableInXmpp", "call enableXmpp")
            val res: TextHolder = ApiService.enableUserInXmpp().execute()
            if (!res.checked) {
                AppPreferences.getInstance().setUploadCount(1)
                manager.log("checkUserIsEnableInXmpp", "user enabled in xmpp")
                return true
            } else {
                manager.log("checkUserIsEnableInXmpp", "user not enable in xmpp server res: ${res.text}")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            manager.log("checkUserIsEnableInXmpp", "call enableXmpp get exception!", e)
            return false
        }
    }

    /**
     * Connects and then logs in, each step under its own 12 second timeout, and resends
     * undelivered messages once the manager reports an authenticated state.
     */
    suspend fun connectAndLogin(xmppTCPConnection: XMPPTCPConnection?, manager: XmppConnectionManager) {
        var needLogin = true
        var needCleanSession = false
        val userName: String
        val pin: String

        // Non-empty PubSubActivity values take precedence over the session's user id and secondary
        // token.
        val pubSubInfoHolder = PubSubActivity.Companion
        if (!pubSubInfoHolder.username.isNullOrEmpty()) {
            userName = pubSubInfoHolder.username ?: ""
            pin = pubSubInfoHolder.pubsubService ?: ""
        } else {
            userName = UserSession.userId
            pin = UserSession.secondaryToken
        }
        // A user id of "0" counts as no logged-in user, the same as an empty name or pin.
        if (
            userName.isEmpty() ||
            pin.isEmpty() ||
            userName == "0"
        ) {
            manager.setConnectionState(ConnectionState.Disconnected)
            manager.log("connectAndLogin", "login cancel there is not any logged in use")
            return
        }
        withTimeout(12000L) {
            // With a null connection both comparisons are false, so this block is skipped and so
            // is the login block; needLogin stays true.
            if (xmppTCPConnection?.isConnected == false ||
                xmppTCPConnection?.isAuthenticated == false
            ) {
                try {
                    manager.log("connectAndLogin", "connect()")
                    manager.setConnectionState(ConnectionState.Connecting)
                    CarbonHelper.disableCarbonManagerConnection(xmppTCPConnection)
                    needCleanSession = true
                    xmppTCPConnection?.connect()
                    needLogin = false
                } catch (e: SmackException.AlreadyConnectedException) {
                    manager.log("connectAndLogin", "connect() already connected!")
                }
            }
        }
        withTimeout(12000L) {
            if (xmppTCPConnection != null &&
                xmppTCPConnection.isAuthenticated == false
            ) {
                manager.log("connectAndLogin", "login()")
                manager.setConnectionState(ConnectionState.Connecting)
                // Carbons are switched off before login and only switched back on after login
                // succeeds.
                CarbonHelper.disableCarbonManagerConnection(xmppTCPConnection)
                SaslLoginUtils.checkLoginAllowed(xmppTCPConnection)
                xmppTCPConnection.login(userName, pin)

                CarbonHelper.setCarbonManagerConnection(xmppTCPConnection)
                needLogin = false
            } else if (needCleanSession) {
                xmppTCPConnection?.let {
                    CarbonHelper.setCarbonManagerConnection(it)
                }
            }
        }
        // Example: a null connection leaves needLogin true, so the state becomes Disconnected
        // unless the manager is already authenticated.
        if (needLogin && !manager.isAuthenticatedState) {
            manager.setConnectionState(ConnectionState.Disconnected)
        }
        manager.log("connectAndLogin", "end")
        // The trailing lambda passed to retrySendUnDeliveredMessage is empty.
        if (manager.isAuthenticatedState) {
            manager.retrySendUnDeliveredMessage(true) {
            }
        }
    }
}
