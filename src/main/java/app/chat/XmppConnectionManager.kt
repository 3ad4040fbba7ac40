/*
 * Keeps one Smack XMPP TCP connection for the signed-in user: it opens the connection through a
 * connection use case when an app screen is visible, or queues a unique WorkManager job when none
 * is. It tracks the connection's state in LiveData and preferences, and it reacts to Smack
 * connection callbacks. connect() and recreateConnection() launch RemoteCalls in the coroutine
 * scope that run initConnection, which blocks on a Deferred from the init use case. On
 * authentication the manager stores the connection, sends presence and pulls offline messages,
 * then either resends undelivered messages or disconnects. Any close resets state and schedules a
 * reconnect. Outgoing private stanzas all pass through sendPrivate, which first tries to connect
 * when needed.
 */
package app.chat

import android.os.Looper
import android.os.NetworkOnMainThreadException
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.helpers.AnalyticsLogger
import app.api.RemoteCall
import app.api.SubscriptionSettings
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.pending.resend.PendingRequestResender
import app.muc.AppSchedulers
import app.muc.ChannelService
import chat.send.MessageDbWriter
import app.chat.OfflineMessageSync
import app.api.GsonHolder
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.enums.BlockAction
import ir.melvono.baham.model.BlockPacket
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.enums.XMPPMessageType
import ir.melvono.baham.model.EditedMessage
import ir.melvono.baham.model.PV_Message
import ir.melvono.baham.model.ReactionMessage
import ir.melvono.baham.smack.ChatStateExtension
import kotlinx.coroutines.withContext
import ir.melvono.baham.model.DisconnectXmppParams
import ir.melvono.baham.model.InitConnectionParam
import ir.melvono.baham.services.work.XmppConnectionWorker
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.test.XmppLogActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Base connection manager that is also its own Smack ConnectionListener. Constructing it starts a
 * connection attempt at once, or a background worker when no app screen is running.
 */
abstract class XmppConnectionManager : ConnectionListener {

    companion object {

        /**
         * Every call goes to Logcat and to the in-app XMPP log. Only calls with error set can
         * reach analytics, and even then expected network failures are dropped, matched either by
         * exception type or by text in the message.
         */
        fun log(where: String, message: String, e: Throwable? = null, error: Boolean = false) {
            val errorMessage = if (e == null) "" else "e:${Log.getStackTraceString(e)}"
            Log.d("XmppConnectionManager", "$where , $message$errorMessage")
            XmppLogActivity.appendLog(
                "XmppConnectionManager => $where , $message${if (e != null) "e:${Log.getStackTraceString(e)}" else ""}",
                XmppLogActivity.XmppLogType.connection
            )
            if (error) {
                // expected network failures are not reported
                if (e is SmackException.NotConnectedException
                    || e is SmackException.NoResponseException
                    || e is UnknownHostException
                    || e is CancellationException
                    || message.contains("Software caused connection")
                    || message.contains("reply timeout")
                    || message.contains("failed to connect")
                    || message.contains("Client is not, or no longer, connected")
                    || message.contains("Unable to resolve host")
                    || message.contains("is no longer connected")
                )
                    return
                // A stream error is also dropped when its text contains "connection-timeout", in
                // any letter case.
                if (e is XMPPException.StreamErrorException) {
                    if (e.message?.contains("connection-timeout", true) == true)
                        return
                }
                // The analytics tag grows from where: for example, where "setAvailable" with an
                // IllegalStateException gives "setAvailable-IllegalStateException". An IP-block
                // message adds "-blockIP" before the class name.
                var wh = where
                if (e?.message?.contains("failed authentications from this IP") == true) {
                    wh = "$where-blockIP"
                }
                if (e != null)
                    wh = "$wh-${e::class.java.simpleName}"
                AnalyticsLogger.logError("SmackConnectionError", "from: $wh", e)
            }

        }
    }

    /**
     * The use cases are lazy, so each one is built on first use and then kept for the life of this
     * manager.
     */
    private val sendUndeliveredUseCase by lazy { PendingRequestResender() }
    private val offlineMessageUseCase by lazy { OfflineMessageSync() }
    private val initConnectionUseCase by lazy { ConnectionInitializer() }
    private val disconnectUseCase by lazy { DisconnectUseCase() }
    val xmppHelper by lazy { ProxyAwareConnector }
    /** Handles the stanzas that arrive on the connection. */
    val stanzaListener by lazy { StanzaPacketHandler() }
    /** Handles the stanzas the server acknowledged. */
    val stanzaAcknowledgedListener by lazy { ChatStanzaListener() }
    val messageStore by lazy { MessageDbWriter() }
    /**
     * Starts as Disconnected. Updates use postValue, so a read of value just after
     * setConnectionState may still see the previous state.
     */
    private val mutableConnectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: LiveData<ConnectionState> = mutableConnectionState
    /**
     * Set to true only by setAvailable(true). setConnectionState posts false for every state
     * except Authenticated(false), and that includes the Authenticated(true) that the
     * authenticated callback sets before it sends presence.
     */
    private val mutableAuthenticated = MutableLiveData<Boolean>(false)
    val authenticated: LiveData<Boolean> = mutableAuthenticated

    /**
     * Volatile so that IO coroutines and the main thread see the latest reference. Only this class
     * assigns it, in initConnection, authenticated and removeConnection.
     */
    @Volatile
    var connection: XMPPTCPConnection? = null
        private set

    /**
     * Built from the current connection on first read and then cached. It stays null while there
     * is no connection, and removeConnection clears it.
     */
    var roster: Roster? = null
        get() {
            if (field == null && connection != null) {
                field = Roster.getInstanceFor(connection)
            }
            return field
        }
        private set

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the others. cancelAllJobs
     * swaps in a fresh scope, because a cancelled scope cannot launch anything new.
     */
    var scope: CoroutineScope =
        CoroutineScope(
            Dispatchers.IO + SupervisorJob() + CoroutineName(
                "XmppCoroutine"
            )
        )
        private set

    /**
     * Holds the running init attempt so that a concurrent initConnection can wait on it. It is
     * cleared after an attempt yields a connection.
     */
    private var connectionDeferred: Deferred<XMPPTCPConnection?>? = null

    private var chatManager: ChatManager? = null

    /**
     * Epoch millis of the last stanza sent through sendPrivate. While it is still 0,
     * timeSinceLastActivity returns the current epoch time.
     */
    var
            lastActivityTime = 0L
        private set

    /**
     * Runs after the property initializers above it, so the scope, LiveData and lazy use cases
     * already exist when connect() launches.
     */
    init {
        log("newInstance", "create new XmppConnection instance, app in in background:${isAppInBackground()}")
        if (isAppInBackground()) {
            startWorker()
        } else {
            connect()
        }
    }

    /**
     * A null connection gives false, as does a connection that is connected but not yet
     * authenticated.
     */
    fun isConnectedAndAuthenticated(): Boolean {
        return (connection?.isConnected == true && connection?.isAuthenticated == true)
    }

    /** Connects and waits for the attempt when the connection is not up; runs off the main thread. */
    fun ensureConnected() {
        // Returns at once when already authenticated. Otherwise it blocks the calling thread until
        // connect's job ends, whether or not that attempt succeeded, so callers still have to
        // check the connection afterwards.
        if (isConnectedAndAuthenticated()) return
        checkNotMainThread()
        runBlocking { connect().join() }
    }

    /**
     * The subscription mode is applied synchronously before the presence is sent. When available
     * is false, the stanza is unavailable presence and authenticated is posted as false. Any
     * exception is logged as an error, and expected network failures are filtered out of analytics
     * by log.
     */
    fun setAvailable(available: Boolean = true) = RemoteCall {
        try {
            if (isAppInBackground()) {
                log("setAvailable", "prevent set available presence, app in background!")
                return@RemoteCall
            }
            updateSubscriptionMode(false).execute()
            val current = connection
            if (current == null) {
                log("setAvailable", "cant send available presence connectionState is ${connectionState.value?.toLogString()}")
                return@RemoteCall
            }
            log("setAvailable", "send available presence")
            current.sendStanza(Presence(if (available) Presence.Type.available else Presence.Type.unavailable))
            mutableAuthenticated.postValue(available)
        } catch (e: Exception) {
            e.printStackTrace()
            log("setAvailable", "get exception!", e, true)
        }
    }

    /**
     * Posts the state, clears the authenticated flag as described for mutableAuthenticated, and
     * then saves the state's preference value on the UI thread, holding the lock on
     * mutableConnectionState.
     */
    fun setConnectionState(state: ConnectionState) {
        log("change connection state", "to: ${state.toLogString()}")
        mutableConnectionState.postValue(state)

        if (state !is ConnectionState.Authenticated || state.flag) {
            mutableAuthenticated.postValue(false)
        }
        // persist the latest state on the main thread
        AppUtils2.instance.runOnUiThread {
            synchronized(mutableConnectionState) {
                AppPreferences.getInstance().save(AppPreferences.XMPP_CONNECTION_STATE, state.toPrefValue(), "")
            }
        }
    }

    /**
     * With ExistingWorkPolicy.KEEP, a new request is dropped while a unique "XMPPWorker" job is
     * already queued or running.
     */
    fun startWorker() {
        log("startWorker", "App is in background, try start worker")
        WorkManager
            .getInstance(Application.getInstance())
            .enqueueUniqueWork(
                "XMPPWorker",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(XmppConnectionWorker::class.java)

                    .build()
            )
    }

    /**
     * Returns only when the connection is authenticated as the current user, which is checked by
     * matching the user id against the JID up to its '@' or '/'; every other case throws.
     */
    fun verifyCurrentUser() {
        if (connection?.isConnected == true && connection?.isAuthenticated == true) {
            val user = connection?.user?.toString()
            // Example with userId "42": "42@host/res" and "42" pass, while "421@host" fails
            // because the character at index 2 is '1' rather than '@' or '/'.
            if (user != null && user.startsWith(UserSession.userId) &&
                user.getOrNull(UserSession.userId.length).let { it == null || it == '@' || it == '/' }
            )
                return
            throw SmackException.GenericConnectionException(
                RuntimeException(
                    "SMACK ConnectionException! user is not current! " + connection?.user
                )
            )
        }
        throw SmackException.GenericConnectionException(
            RuntimeException(
                "SMACK ConnectionException! isConnected: ${connection?.isConnected} isAuthenticated:${connection?.isAuthenticated}"
            )
        )
    }

    /**
     * The background check is made now and again 3 seconds later, inside
     * autoDisconnectIfBackground, so a screen opened within that window keeps the connection.
     */
    fun autoDisconnect() {
        if (isAppInBackground()) {
            log("autoDisconnect", "start..")
            AppUtils2.instance.runOnUiThread({ autoDisconnectIfBackground() }, 3000L)
        }
    }

    /**
     * Compares the main Looper's thread with the caller's thread and throws
     * NetworkOnMainThreadException on a match.
     */
    fun checkNotMainThread() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            throw NetworkOnMainThreadException()
        }
    }

    fun release() {}

    fun timeSinceLastActivity(): Long {
        return System.currentTimeMillis() - lastActivityTime
    }

    override fun connecting(connection: XMPPConnection?) {
        super.connecting(connection)
    }


    /**
     * The state is chosen from whether this connection is already authenticated. Otherwise it is
     * Unauthenticated until the authenticated callback runs.
     */
    override fun connected(connection: XMPPConnection?) {
        log("connectionListener", "connected successfully")
        setConnectionState(
            if (connection?.isAuthenticated == true)
                ConnectionState.Authenticated(true)
            else ConnectionState.Unauthenticated
        )
    }

    /**
     * First the state is set and the connection stored; a connection that is not an
     * XMPPTCPConnection is stored as null. Presence and the offline-message fetch are then
     * launched as separate coroutines. Only when the fetch succeeds are undelivered messages
     * resent; on failure the manager goes Disconnected and calls disconnect(true), which also
     * cancels all jobs. Channel and scheduler hooks and the online-contact sync run at once,
     * without waiting for either coroutine.
     */
    override fun authenticated(
        connection: XMPPConnection,
        resumed: Boolean
    ) {
        log("connectionListener", "authenticated resumed:$resumed")
        setConnectionState(ConnectionState.Authenticated(true))
        this.connection = connection as? XMPPTCPConnection
        setAvailable().launchInScope(scope, onResponse = { }, onError = { e ->
            e.printStackTrace()
            log("sendUndeliveredMessage", "done , success: false e: ${e.message}")
        })
        // autoDisconnect runs whichever way the fetch ends, so a background connection is closed
        // soon after its offline messages are read.
        getOfflineMessages().launchInScope(scope, onResponse = { success ->
            log("getOfflineMessages", "done , success: $success")
            autoDisconnect()
            if (success) {
                retrySendUnDeliveredMessage { sent ->
                    log("sendUndeliveredMessage", "done , success: $sent")
                }
            } else {
                log(
                    "setAvailable",
                    "important! Can not send available presence! because getOfflineMessages is not success"
                )
                setConnectionState(ConnectionState.Disconnected)
                disconnect(true)
            }
        }, onError = { e ->
            e.printStackTrace()
            log("getOfflineMessages", "done , success: false e: ${e.message}")
        })
        ChannelService.onXmppAuthenticated()
        AppSchedulers.onXmppAuthenticated()
        OnlineUserHelper.syncOnlineUserContacts()
    }

    /**
     * Whether the close was clean or caused by an error, the state is reset and a reconnect is
     * tried 2 seconds later through the shared ApiServices instance.
     */
    override fun connectionClosedOnError(e: Exception?) {
        log("connectionListener", "connectionClosedOnError e: ${e?.message}")
        setConnectionState(ConnectionState.Disconnected)
        // Offline-message sync jobs are cancelled before the delayed reconnect.
        offlineMessageUseCase.cancelAll()

        AppUtils2.instance.runOnUiThread({
            ApiServices.getInstance().connect()
        }, 2000L)
    }

    /**
     * A clean close takes the same steps as connectionClosedOnError: Disconnected state, cancelled
     * offline sync and a reconnect on the shared ApiServices instance 2 seconds later.
     */
    override fun connectionClosed() {
        log("connectionListener", "connectionClosed")
        setConnectionState(ConnectionState.Disconnected)
        offlineMessageUseCase.cancelAll()

        AppUtils2.instance.runOnUiThread({
            ApiServices.getInstance().connect()
        }, 2000L)
    }

    /**
     * Any exception, including a ClassCastException when the use case returns something other than
     * a Boolean, yields false.
     */
    fun getOfflineMessages() = RemoteCall {
        try {
            offlineMessageUseCase.execute(Unit) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * Has three paths. When the init use case is busy, it waits up to 35 seconds for the running
     * Deferred, and on timeout calls disconnect(true). When a new attempt is needed, it blocks on
     * an async attempt and assigns the result, which may be null, to connection. Otherwise it
     * marks the state Authenticated(false) if it is not already authenticated and reports true to
     * result.
     */
    private fun initConnection(
        force: Boolean,
        result: ((Boolean) -> Unit)? = null
    ) {
        if (!initConnectionUseCase.isBusy()) {

            // A new attempt needs a logged-in user, the XMPP chat method, and either a connection
            // that is missing, disconnected or unauthenticated, or force set to true.
            if (UserSession.isLoggedIn && AppPreferences.getInstance().getChatMethod() == ChatMethod.XMPP && (connection?.isConnected != true || connection?.isAuthenticated != true || force)) {
                connection = runBlocking {
                    try {
                        connectionDeferred =
                            this@XmppConnectionManager.scope.async {
                                setConnectionDeferred(force, result)
                            }
                        val created = connectionDeferred?.await() ?: return@runBlocking null
                        connectionDeferred = null
                        created
                    } catch (e: Exception) {
                        null
                    }
                }
            } else {
                log("initConnection", "skip user not logged in or xmpp already authenticated")
                if (!isAuthenticatedState)
                    setConnectionState(ConnectionState.Authenticated(false))
                result?.invoke(true)
            }
        } else {
            // another connection attempt is running, wait for it
            runBlocking {
                try {
                    withTimeout(
                        35_000L
                    ) {
                        // When no Deferred is stored, await is skipped and the wait ends at once.
                        connectionDeferred?.await()
                    }
                } catch (e: TimeoutCancellationException) {
                    log("initConnection", "timeout waiting for existing connection", e)
                    disconnect(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Any exception from the use case, or a result that is not an XMPPTCPConnection, turns into
     * null.
     */
    private suspend fun setConnectionDeferred(
        force: Boolean,
        result: ((Boolean) -> Unit)?
    ): XMPPTCPConnection? {
        try {
            return initConnectionUseCase.execute(
                InitConnectionParam(
                    this,
                    force,
                    result
                )
            ) as XMPPTCPConnection
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Forces a rebuild even when the connection is up. When removeInitConnectionQueue is set,
     * queued init jobs are cancelled first; a failure to cancel is only printed and does not stop
     * the rebuild.
     */
    fun recreateConnection(reason: String, removeInitConnectionQueue: Boolean): Job = RemoteCall {
        log("recreateConnection", "do to $reason , removeInitConnectionQueue : $removeInitConnectionQueue")
        if (removeInitConnectionQueue)
            try {
                log("recreateConnection", "cancel all jobs in initConnectionUseCase")
                initConnectionUseCase.cancelAll()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        initConnection(true)
    }.launchInScope(scope, { })

    /**
     * The default argument is the current connection, so a call without arguments always clears.
     * Passing an older connection leaves the current one, its roster and its chat manager in
     * place. Clearing roster and chatManager makes their getters rebuild them from the next
     * connection.
     */
    fun removeConnection(connection: XMPPTCPConnection? = this.connection) {
        log("removeConnection", "call (remove old instances if exist)")
        if (connection?.hashCode() == this.connection?.hashCode()) {
            this.connection = null
            roster = null
            chatManager = null
            offlineMessageUseCase.cancelAll()
        } else
            log("removeConnection", "connection is not same!")
    }

    /**
     * Every Job launched in the old scope is cancelled, and later launches go to the new scope.
     */
    fun cancelAllJobs() {
        try {
            scope.cancel(CancellationException("Cancel All"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scope =
            CoroutineScope(
                Dispatchers.IO + SupervisorJob() + CoroutineName(
                    "XmppCoroutine"
                )
            )
    }

    /**
     * Re-posts the current state, which also logs it and persists it, before
     * initConnection(false). Because initConnection blocks through the attempt, the returned Job
     * ends only when the attempt has ended.
     */
    fun connect(onDone: ((Boolean) -> Unit)? = null): Job = RemoteCall {
        log("connect", "try reconnect if not connected")
        setConnectionState(connectionState.value ?: ConnectionState.Disconnected)
        initConnection(false, onDone)
    }.launchInScope(scope, { })

    /**
     * The current connection is captured at the time of the call, not when the disconnect job
     * runs.
     */
    fun disconnect(skipConnectionDeferred: Boolean): Job = disconnect(skipConnectionDeferred, connection)

    /**
     * When skipConnectionDeferred is set, all jobs of the shared ApiServices instance are
     * cancelled once the disconnect use case returns.
     */
    fun disconnect(
        skipConnectionDeferred: Boolean,
        connection: XMPPTCPConnection?
    ): Job = RemoteCall {
        disconnectUseCase.execute(
            DisconnectXmppParams(
                this@XmppConnectionManager,
                connection,
                skipConnectionDeferred
            )
        )
    }.launchInScope(scope, {
        if (skipConnectionDeferred)
            ApiServices.getInstance().cancelAllJobs()
    })


    /**
     * onDone receives the resend result, and false when the call fails.
     */
    fun retrySendUnDeliveredMessage(
        inTime: Boolean = false,
        onDone: (Boolean) -> Unit
    ) = RemoteCall {
        sendUndelivered(inTime)

    }.launchInScope(scope, onResponse = { t -> onDone(t) }, onError = { onDone(false) })

    /**
     * With inTime set, the call returns true without resending when nothing is pending or a resend
     * is already running. An exception marks the use case as in error and returns false.
     */
    private suspend fun sendUndelivered(inTime: Boolean): Boolean {
        return try {
            if (inTime && (!sendUndeliveredUseCase.hasPendingMessages() || sendUndeliveredUseCase.isRunning())) {
                true
            } else {
                sendUndeliveredUseCase.execute(ApiServices.getInstance())
            }
        } catch (e: Exception) {
            sendUndeliveredUseCase.setInError(true)
            e.printStackTrace()
            false
        }
    }

    /**
     * Rechecks the background state after the delay that autoDisconnect sets up, so only a
     * still-backgrounded app disconnects.
     */
    private fun autoDisconnectIfBackground() {
        if (isAppInBackground()) {
            log("autoDisconnect", "call disconnect()")
            disconnect(false)
        }
    }

    /**
     * The roster mode comes from SubscriptionSettings; accept only decides whether the
     * online-contact sync runs at the end. Under reject_all with an authenticated state, each
     * entry of "default_group" is sent unsubscribed presence and then removed from the group, even
     * when its send failed.
     */
    fun updateSubscriptionMode(accept: Boolean) = RemoteCall {
        try {
            val subscriptionMode = if (isAcceptAllSubscriptions()) Roster.SubscriptionMode.accept_all
            else Roster.SubscriptionMode.reject_all
            log("updateMyLastActivity", "set subscriptionMode to: $subscriptionMode")
            roster?.setSubscriptionMode(subscriptionMode)

            if (!isAcceptAllSubscriptions() && isAuthenticatedState) {
                log("updateMyLastActivity", "unsubscribe all user subscribed from roster group")
                val group = roster?.getGroup("default_group")
                val list = group?.entries
                list?.forEach {
                    try {
                        val presence = Presence(Presence.Type.unsubscribed)
                        presence.to = it.jid
                        connection?.sendStanza(presence)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        log(
                            "unsubscribeFromRosterGroup",
                            "get exception!",
                            e,
                            true
                        )
                    }
                    group?.removeEntry(it)
                }
                log("updateMyLastActivity", "${list?.size ?: 0} users unsubscribed")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            log("updateMyLastActivity", "get exception!", e, true)
        }
        if (accept)
            OnlineUserHelper.syncOnlineUserContacts()
    }

    /**
     * Returns false when any of four screens is running: the main, private, group or channel
     * screen.
     */
    private fun isAppInBackground(): Boolean {
        return if (AppUtils2.appUtils
                .isActivityRunning(
                    Application.getInstance(),
                    MainActivity::class.java
                ) || AppUtils2.appUtils.isActivityRunning(
                Application.getInstance(),
                PrivateMessage_Activity::class.java
            ) || AppUtils2.appUtils.isActivityRunning(
                Application.getInstance(),
                Group_MSG_Activity::class.java
            ) ||
            AppUtils2.appUtils
                .isActivityRunning(
                    Application.getInstance(),
                    Channel_MSG_Activity::class.java
                )
        ) {
            false
        } else true
    }

    /**
     * Cached the same way as roster, and cleared by removeConnection.
     */
    val chatManagerOf: ChatManager?
        get() {
            if (chatManager == null && connection != null) {
                chatManager = ChatManager.getInstanceFor(connection)
            }
            return chatManager
        }

    fun isAcceptAllSubscriptions() = SubscriptionSettings().isAcceptAll()

    /**
     * Reads the LiveData value, which can lag a state that was just posted.
     */
    val isAuthenticatedState get() = connectionState.value is ConnectionState.Authenticated

    /**
     * Instance shortcut to the companion logger.
     */
    fun log(where: String, message: String, e: Throwable? = null, error: Boolean = false) {
        Companion.log(where, message, e, error)
    }

    // Private chat stanzas carry their XMPPMessageType as the subject, as StanzaPacketHandler reads them.

    /** Sends [stanza] to the private chat [chatId] (a leading "-" is dropped) and returns its stanza id. */
    private fun sendPrivate(chatId: String, stanza: Message, type: XMPPMessageType?) = RemoteCall {
        // Switching to IO keeps ensureConnected's main-thread check from throwing, even when the
        // RemoteCall runs on the main thread.
        withContext(Dispatchers.IO) {
            ensureConnected()
            // For example, "-123" is sent to the JID for user 123. A chatId that is not numeric
            // throws NumberFormatException inside the call.
            stanza.to = userIdToJid(chatId.removePrefix("-").toLong(), false)
            stanza.type = Message.Type.chat
            if (type != null) stanza.subject = type.toString()
            val current = connection ?: throw SmackException.NotConnectedException()
            current.sendStanza(stanza)
            // Updated only after sendStanza returns without throwing.
            lastActivityTime = System.currentTimeMillis()
            stanza.stanzaId
        }
    }

    private fun bodyMessage(body: String) = Message().apply { this.body = body }

    /**
     * Sends the caller's own stanza as an ordinary chat message.
     */
    fun sendPrivateStanzaWithBody(chatId: String, stanza: Message) = sendPrivate(chatId, stanza, XMPPMessageType.Chat)

    /** A secret chat message; its body is the secret message. */
    fun sendPrivateStanza(chatId: Long, stanza: Message) = sendPrivate(chatId.toString(), stanza, XMPPMessageType.Secret)

    /** A chat message whose body is the plain [text]. */
    fun sendTextMessage(chatId: String, text: String) = sendPrivate(chatId, bodyMessage(text), XMPPMessageType.Chat)

    /**
     * The whole PV_Message is serialized to JSON and sent as the body.
     */
    fun sendPrivateMessage(chatId: String, pvMessage: PV_Message) =
        sendPrivate(chatId, bodyMessage(GsonHolder.gson.toJson(pvMessage)), XMPPMessageType.Chat)

    /** A support answer notice for the user [chatId]; the receiver hands its [cloud] JSON to the push handler. */
    fun sendSupporterAnswer(chatId: String, cloud: ir.melvono.baham.model.Cloud) =
        sendPrivate(chatId, bodyMessage(GsonHolder.gson.toJson(cloud)), XMPPMessageType.SupporterAnswer)

    /** A quiz invitation or answer for the user [chatId]; the receiver hands its [cloud] JSON to the push handler. */
    fun sendQuiz(chatId: String, cloud: ir.melvono.baham.model.Cloud) =
        sendPrivate(chatId, bodyMessage(GsonHolder.gson.toJson(cloud)), XMPPMessageType.CloudMessage)

    /** The seen receipt of a private message: [body] as JSON, which the peer's Seen handler reads. */
    fun sendSeen(chatId: String, body: ir.melvono.baham.model.SeenBody) =
        sendPrivate(chatId, bodyMessage(GsonHolder.gson.toJson(body)), XMPPMessageType.Seen)

    /** [stanzaIds] lists the deleted messages' stanza ids, quoted and comma separated. */
    fun deleteMessage(chatId: String, stanzaIds: String) =
        sendPrivate(chatId, bodyMessage(stanzaIds), XMPPMessageType.DeleteMessage)

    /**
     * The EditedMessage is sent as a JSON body of type EditMessage.
     */
    fun editMessage(chatId: String, editedMessage: EditedMessage) =
        sendPrivate(chatId, bodyMessage(GsonHolder.gson.toJson(editedMessage)), XMPPMessageType.EditMessage)

    /**
     * The ReactionMessage is sent as a JSON body of type Reaction.
     */
    fun sendReaction(chatId: String, reaction: ReactionMessage) =
        sendPrivate(chatId, bodyMessage(GsonHolder.gson.toJson(reaction)), XMPPMessageType.Reaction)

    /** Tells the other user of the private chat [chatId] that this user blocked or unblocked them. */
    fun blockContacts(chatId: String, action: BlockAction) = sendPrivate(
        chatId,
        bodyMessage(GsonHolder.gson.toJson(BlockPacket(UserSession.userId, action == BlockAction.Block))),
        XMPPMessageType.BlockPv
    )

    /** Typing and sending states travel as a chat-state element named after the state, with no subject. */
    fun sendChatState(chatId: String, state: BahamChatState) = RemoteCall {
        // The app enum is mapped to the Smack-side enum by name, so a name missing there makes
        // valueOf throw IllegalArgumentException.
        val element = ChatStateExtension(ir.melvono.baham.smack.BahamChatState.valueOf(state.name))
        // executeSuspend waits for the inner send, so this outer call ends only after the stanza
        // has gone out or failed.
        sendPrivate(chatId, Message().apply { addExtension(element) }, null).executeSuspend()
    }
}
