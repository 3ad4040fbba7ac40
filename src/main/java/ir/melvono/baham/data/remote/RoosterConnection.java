/*
 * Runs the app's XMPP session through Smack. connect2 builds a TCP configuration, optionally
 * through a stored proxy, then connects and logs in. The ConnectionListener callbacks publish the
 * state to RoosterConnectionService, to local broadcasts and to the static ConnectionCallback.
 * After login it drains the server's offline store in batches of 20 and replays unsent rows and
 * reactions from the private message table. It routes each incoming stanza by its subject, read as
 * an XMPPMessageType, into content-provider updates, saved messages or notifications. Other
 * components ask for sends, blocking and roster work through broadcast intents that
 * registerReceiver maps to instance methods; the connection itself is static, so disconnectNow
 * clears it for the next connect2 to rebuild.
 */
package ir.melvono.baham.data.remote;

import app.helpers.Logger;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.jxmpp.jid.Jid;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.stringprep.XmppStringprepException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.GsonHolder;
import app.api.SubscriptionSettings;
import app.helpers.AnalyticsLogger;
import app.helpers.DebugFlags;
import app.helpers.UserSession;

import core.WorkerThread;
import events.EventBus;

import org.jxmpp.jid.impl.JidCreate;


import ir.melvono.baham.R;
import ir.melvono.baham.component.utils.UiUtils;
import ir.melvono.baham.data.database.BahamContentProvider;
import app.preferences.AppPreferences;
import app.chat.ChatStanzaListener;
import app.preferences.BadgeUtils;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.BahamChatState;
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.SmackRequestType;
import ir.melvono.baham.enums.XMPPMessageType;
import ir.melvono.baham.model.EditedMessage;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.PV_Message;
import ir.melvono.baham.model.ProxyInfo;
import ir.melvono.baham.model.MessageReactions;
import ir.melvono.baham.model.Reaction;
import ir.melvono.baham.model.ReactionMessage;
import ir.melvono.baham.model.SecretPvMessage;
import ir.melvono.baham.model.SeenBody;
import ir.melvono.baham.model.mEvent;
import ir.melvono.baham.services.GcmMessageHandler;
import ir.melvono.baham.services.RoosterConnectionService;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.ui.test.PubSubActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;


import ir.melvono.baham.interfaces.ConnectionCallback;

import ir.melvono.baham.smack.ChatStateExtension;
import app.helpers.ErrorHandler;
import app.api.ApiService;
import app.chat.ApiServices;

import app.notification.NotificationHelper;
import app.notification.NotificationItem;
import app.notification.PendingActionRequest;
import ir.melvono.baham.ui.notification.domin.models.EventMapperKt;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.NamedElement;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.blocking.BlockingCommandManager;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.offline.OfflineMessageHeader;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingManager;

import app.database.ChatRepository;
import app.muc.AppSchedulers;
import app.muc.ChannelService;
import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.enums.ChatMethod;


/**
 * Keeps the XMPP connection of the app and handles its chat, roster and blocking traffic.
 */

public class RoosterConnection implements ConnectionListener {
    /**
     * Appended to a received stanza id to form the reply body for a secret chat request. On the
     * receiving side, a short body that ends with it marks the named message as seen, with
     * MessageDeliver 2.
     */
    public static String suffix = "@sc2";
    /**
     * One callback shared by every instance. getListener reads it at each use and it may be null,
     * so every caller here checks it before calling.
     */
    private static ConnectionCallback listener;
    /**
     * Worker that sendMessage hands sends to when it is called on the main looper, so sends asked
     * for from the UI thread run on this thread instead.
     */
    public static WorkerThread uiRunner = new WorkerThread("xmpp");
    private final CharSequence username;
    private final Context context;
    private final String password;
    /**
     * Kept as one fixed reference so registerStanzaListeners can remove exactly this listener
     * before adding it again, which leaves one registration across reconnects.
     */
    private final StanzaListener stanzaListener = this::handleStanza;
    /**
     * Shared by all instances: connect2 creates it only when it is null, and disconnectNow sets it
     * back to null. hasUser guards most uses against it being null or unconnected.
     */
    public static XMPPTCPConnection xmppConnection;
    /**
     * When true, the session drops itself 3 seconds after initAfterAuth, fetchOfflineMessages
     * skips presence and roster setup, and cleanup clears the flag and calls XMPPConfig.enableXmpp
     * when the chat method is no longer XMPP.
     */
    private boolean autoDisconnect;
    /**
     * Chooses the roster subscription mode in updateSubscriptionMode. True gives accept_all; false
     * gives reject_all and also unsubscribes everyone in default_group. connect2 and the
     * smackRequest broadcast both refresh it from SubscriptionSettings.
     */
    private boolean acceptSubscriptions = false;
    private RosterListener rosterListener;
    private Roster roster;
    private BroadcastReceiver receiver;
    private Handler mainHandler;
    private ChatManager chatManager;
    /**
     * Set after an interrupted connect whose attempt had dropped a non-forced proxy. The next
     * connect2 then keeps the stored proxy even when it is not forced.
     */
    public static boolean proxyFallback;
    /**
     * Wall-clock milliseconds of the last socket connect, written in connected() before login
     * happens.
     */
    public static long lastConnectedTime;
    /**
     * True when the current connect2 dropped a stored proxy because it was not forced. The failure
     * path reads it to decide whether to switch to the proxy.
     */
    public static boolean proxyDisabled;

    public RoosterConnection(Context context, boolean autoDisconnect) {
        Log.d("RoosterConnection", "RoosterConnection Constructor called.");
        // Only the application context is kept. Provider queries, broadcasts and receiver
        // registration all go through it, so the instance holds no screen's context.
        this.context = context.getApplicationContext();
        // The test screen's login, when one was entered, stands in for the user's own.
        if (!TextUtils.isEmpty(PubSubActivity.Companion.getUsername())) {
            username = PubSubActivity.Companion.getUsername();
            password = PubSubActivity.Companion.getPubsubService();
        } else {
            username = UserSession.getUserId();
            password = UserSession.getSecondaryToken();
        }
        // The credentials above are fixed once built, so a change of login needs a new instance.
        this.autoDisconnect = autoDisconnect;
    }

    /**
     * Forwards to an empty implementation, so a flag change has no effect here.
     */
    public static void onFlagChanged(Boolean aBoolean) {
        onFlagChangedImpl(aBoolean);
    }

    private static void onFlagChangedImpl(Boolean aBoolean) {

    }

    /**
     * The on-event methods are empty result handlers. connect2 passes three of them to
     * executeWithLifecycle for the room sync, room join and channel subscription tasks.
     */
    private static void onEventDone(Object aBoolean) {}

    private static void onEventRefreshed(Object aBoolean) {

    }

    private static void onEventStored(Object aBoolean) {}

    private static void onEventResult(Object result) {
    }

    /**
     * Delegates Smack's hostname check to the platform's default HTTPS verifier. The server
     * certificate must match the host name just as it would for an HTTPS request.
     */
    private static boolean verifyHostname(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

    /**
     * Drops the shared callback, so later events from any instance reach no listener.
     */
    public static void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Replaces the one static callback, and the last caller wins for every instance. It is never
     * cleared automatically.
     */
    public static void setListener(ConnectionCallback stateListener) {
        listener = stateListener;
    }

    /**
     * Runs on the main looper 2 seconds after authenticated posts it. The room and channel
     * services are told about the login first. The queue replay then gets its own thread, because
     * it queries the content provider and sends over the network.
     */
    private void initAfterAuth() {
        try {
            // After login the rooms' and the channels' messages start arriving again.
            AppSchedulers.INSTANCE.onXmppAuthenticated();
            ChannelService.INSTANCE.onXmppAuthenticated();
            new Thread(this::checkMessagesInQueue).start();
            if (autoDisconnect) {
                // new Handler() binds to the current looper. That looper is the main one, because
                // authenticated posts this method there, so disconnectAuto runs on the main thread
                // 3 seconds later.
                new Handler().postDelayed(this::disconnectAuto, 3000);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays rows of the private message table that still need sending. These are rows whose
     * message is not yet acknowledged (MessageDeliver 0) or whose own reaction is not yet
     * acknowledged (reactionSeen -1), and that have a non-empty StanzaID. Rows are read 100 at a
     * time in MessageTime order. The loop ends on an empty page or a null cursor. It also ends on
     * any exception, which is logged to analytics with the count of rows read so far.
     */
    private void checkMessagesInQueue() {
        String[] columns = {"_id", "MessageOwnerID", "MessageText", "MessageTime", "MessageOwnerPic", "MessagePic",
                "MessageOwnerName", "FSize", "FLenght", "MessageType", "FTitle", "MessageDeliver", "JokeSticker",
                "JokeOrder", "mType", "Content", "ScreenShot", "Extra_Data", "MRealURl", "Status", "StanzaID", "reaction", "reactionSeen"};
        boolean hasMore = true;
        int offset = 0;
        int messageCount = 0;
        Gson gson = new Gson();
        while (hasMore) {
            Cursor messagesQuery = null;
            try {
                // Paging is appended to the sort clause. For example, the third pass reads
                // "MessageTime ASC LIMIT 100 OFFSET 200", and the fourth starts at offset 300 only
                // if the third returned rows.
                String orderBy = "MessageTime ASC LIMIT " + 100 + " OFFSET " + offset;
                messagesQuery = context.getContentResolver().query(BahamContentProvider.privateMessageUri, columns,
                        "( MessageDeliver= 0 OR reactionSeen= -1 )"
                                + " AND StanzaID<>?",
                        new String[]{""}, orderBy);
                if (messagesQuery != null) {
                    if (messagesQuery.getCount() > 0) {
                        messageCount += messagesQuery.getCount();
                        for (int i = 0; i < messagesQuery.getCount(); i++) {
                            messagesQuery.moveToPosition(i);
                            for (int j = 0; j < columns.length; j++) {
                                if (messagesQuery.getColumnIndex(columns[j]) != -1) {
                                } else {
                                    break;
                                }
                            }
                            String sender = messagesQuery.getString(messagesQuery
                                    .getColumnIndexOrThrow("MessageOwnerID"));
                            // MessageDeliver 0 means the server has not acknowledged the message.
                            // handleAck sets 1, and a seen receipt sets 2.
                            boolean sendMessage = messagesQuery
                                    .getInt(messagesQuery
                                            .getColumnIndexOrThrow("MessageDeliver")) == 0;
                            // An unacknowledged row whose MessageType is 2 is never resent by this
                            // loop. It only takes the self-destruction branch below, and only when
                            // its Status is 3.
                            boolean checkSecret = sendMessage && messagesQuery
                                    .getInt(messagesQuery
                                            .getColumnIndexOrThrow("MessageType")) == 2;
                            boolean sendReaction = messagesQuery
                                    .getInt(messagesQuery
                                            .getColumnIndexOrThrow(
                                                    "reactionSeen")) == -1;
                            if (checkSecret) {
                                int status = messagesQuery
                                        .getInt(messagesQuery
                                                .getColumnIndexOrThrow("Status"));
                                if (status == 3) {
                                    // The countdown length comes from Extra_Data's destruction
                                    // time in seconds. It stays 0 when Extra_Data is missing, has
                                    // no time or fails to parse; the countdown still starts, keyed
                                    // by the row's StanzaID and its owner.
                                    int dist = 0;
                                    try {
                                        Extra_Data extra_data = GsonHolder.getGson().fromJson(messagesQuery
                                                        .getString(messagesQuery
                                                                .getColumnIndexOrThrow("Extra_Data")),
                                                Extra_Data.class);
                                        if (extra_data != null && extra_data.getDestructionTime() != null)
                                            dist = extra_data.getDestructionTime().getSeconds();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    String stanzaIdSeen = messagesQuery.getString(messagesQuery
                                            .getColumnIndexOrThrow("StanzaID"));
                                    PrivateMessage_Activity.activeSelfDestruction(new SeenBody(dist, stanzaIdSeen), true, sender);
                                }
                            } else if (sendMessage) {
                                // The row is rebuilt as an outgoing PV_Message with the session's
                                // id, name and token and the stored StanzaID. sendMessageNow keeps
                                // a stored id for Chat, so the peer and later acks see the same id
                                // as on the first attempt.
                                PV_Message pv_message = new PV_Message();
                                pv_message.setUID(UserSession.getUserId());
                                pv_message.setStanzaId(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("StanzaID")));
                                pv_message.setUPic(UserSession.getAccessToken());
                                pv_message.setUName(UserSession.getUserName());
                                pv_message.setMessage(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("MessageText")));
                                pv_message.setMID(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("_id")));
                                pv_message.setExtra_data(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("Extra_Data")));
                                pv_message.setFTitle(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("FTitle")));
                                pv_message.setFLenght(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("FLenght")));
                                pv_message.setFSize(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("FSize")));
                                pv_message.setMPic(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("MRealURl")));
                                pv_message.setSticker(messagesQuery.getString(messagesQuery
                                        .getColumnIndexOrThrow("JokeSticker")));
                                //a message with a file size but no picture url is not resent yet
                                if (!pv_message.getMPic().isEmpty() || pv_message.getFSize().length() <= 1) {
                                    // A negative owner id marks a secret conversation, since
                                    // receivers store those under "-" plus the peer id. Such rows
                                    // go out as a SecretPvMessage with the Secret subject.
                                    // Long.parseLong throws on a non-numeric owner, and the outer
                                    // catch then ends the whole replay.
                                    if (Long.parseLong(sender) < 0) {
                                        sendMessage(SecretPvMessage.Companion.fromPvMessage(pv_message), sender, XMPPMessageType.Secret);
                                    } else {
                                        sendMessage(pv_message, sender, XMPPMessageType.Chat);
                                    }
                                    Log.w("RoosterConnection", " Send  msg again " + messagesQuery
                                            .getString(messagesQuery
                                                    .getColumnIndexOrThrow("MessageText")));
                                }

                            }
                            // Checked apart from the message branches, so one row can send both
                            // the message again and its pending reaction.
                            if (sendReaction) {
                                try {
                                    String reactions = messagesQuery.getString(messagesQuery
                                            .getColumnIndexOrThrow("reaction"));
                                    // The user's own reaction is the first result whose user ids
                                    // contain the session user id. When none matches, or the
                                    // stored JSON fails to parse, a zero-count, unchosen Reaction
                                    // is sent instead. The receiver's handleReaction turns that
                                    // into an empty reaction on its chat list.
                                    Reaction mine = null;
                                    MessageReactions list = null;
                                    try {
                                        list = gson.fromJson(reactions, MessageReactions.class);
                                        if (!list.getResults().isEmpty()) {
                                            for (Reaction r : list.getResults()) {
                                                if (r.getUserIds() != null && r.getUserIds().contains(UserSession.getUserId())) {
                                                    mine = r;
                                                    break;
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (mine == null) {
                                        mine = new Reaction();
                                        mine.setCount(0);
                                        mine.setChosen(false);
                                    }

                                    String stanzaId = messagesQuery.getString(messagesQuery
                                            .getColumnIndexOrThrow("StanzaID"));
                                    // The fifth argument is 1 when the owner id is negative and 0
                                    // otherwise. The receiver negates the sender id when it reads
                                    // 1, so the reaction lands on the secret chat row.
                                    ReactionMessage reactionMessage = new ReactionMessage(UserSession.getUserId(), null,
                                            UserSession.getUserName(), UserSession.getAccessToken(), Long.parseLong(sender) < 0 ? 1 : 0,
                                            stanzaId, mine, null);
                                    Log.w("RoosterConnection", " Send  reaction again: " + reactionMessage.getReaction());
                                    sendMessage(reactionMessage, sender, XMPPMessageType.Reaction);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Advances past the page just handled, whether or not each row was
                        // actually resent.
                        offset += 100;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }

            } catch (Exception e) {
                AnalyticsLogger.logErrorWithMessage("RosterConnection", "CheckMessagesInQueue()",
                        "messageCount = " + messageCount + " ***\n" + e.getMessage(), null);
                hasMore = false;
            } finally {
                if (messagesQuery != null && !messagesQuery.isClosed()) messagesQuery.close();
            }
        }
    }

    /**
     * Builds the configuration and creates the shared connection only when none exists. It then
     * connects and logs in only as needed, so a call on a live, logged-in session goes straight to
     * the room and channel sync. It resolves the host and blocks on network I/O, so it must run
     * off the main thread. I/O, Smack and XMPP errors reach the caller; only InterruptedException
     * is handled here.
     */
    public void connect2() throws IOException, SmackException, XMPPException {
        Log.d("RoosterConnection", "Connecting to server " + XMPPConfig.currentServerDomain);
        boolean mConnect = false;
        // substring(1) drops the first character of the stored domain before resolving it. For
        // example, "@example.org" resolves "example.org".
        InetAddress inetAddress = InetAddress.getByName(XMPPConfig.currentServerDomain.substring(1));
        acceptSubscriptions = new SubscriptionSettings().isAcceptAll();
        SSLContext sc = null;
        // If the TLS context cannot be created, the error is printed and sc stays null; that null
        // is what the builder receives.
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Presence is not sent on login, and fetchOfflineMessages sends it later by hand. SASL
        // PLAIN is enabled, TLS is used when the server offers it, and connecting gives up after
        // 30 seconds.
        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration
                .builder()
                .setXmppDomain("@s4.chat.example")
                .setHostAddress(inetAddress)
                .setResource("client")
                .addEnabledSaslMechanism("PLAIN")
                .setSendPresence(false)
                .setConnectTimeout(30000)
                .setKeystoreType(null)
                .setCustomSSLContext(sc)
                .setHostnameVerifier((host, session) -> RoosterConnection.verifyHostname(host, session))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .setCompressionEnabled(true);
        // Smack's global default reply timeout of 10 seconds. It covers later synchronous requests
        // such as the offline store, block list and last-activity queries, for every connection in
        // the process.
        SmackConfiguration.setDefaultReplyTimeout(10000);
        ProxyInfo proxyInfo = BadgeUtils.getProxyInfo();
        proxyDisabled = false;
        // A stored proxy is used only when its force flag is "1", or when an earlier failure set
        // proxyFallback. Otherwise it is dropped and proxyDisabled records that. For example,
        // force "0" with no fallback gives a direct connection and proxyDisabled true.
        if (proxyInfo != null && !proxyInfo.getForce().equals("1") && !proxyFallback) {
            proxyInfo = null;
            proxyDisabled = true;
        }
        if (proxyInfo != null) {
            Logger.log("smack proxy " + proxyInfo.getHost() + ":" + proxyInfo.getPort() + ":" + proxyInfo.getType());
        } else {
            Logger.log("smack proxy is disabled");
        }
        configBuilder.setProxyInfo(proxyInfo != null ? proxyInfo.getProxy() : null);
        if (DebugFlags.enableDebugger) configBuilder.enableDefaultDebugger();

        // Re-registered on every call. registerReceiver unregisters the previous receiver first,
        // so repeated connects still leave one receiver.
        registerReceiver();
        ChannelService mgr = ChannelService.INSTANCE;
        // Channel subscriptions are cleared before connecting. subscribeAllFlow, called after
        // login below, sets them up again.
        mgr.clearSubscriptions();
        // Listeners are attached only to a freshly built connection. A connection kept from an
        // earlier call still carries the ack and incoming handlers of the instance that built it,
        // and mConnect stays false, so the ping setup is skipped too.
        if (xmppConnection == null) {
            xmppConnection = new XMPPTCPConnection(configBuilder.build());
            xmppConnection.addConnectionListener(this);
            xmppConnection.addStanzaAcknowledgedListener(this::handleAck);
            ChatManager.getInstanceFor(xmppConnection).addIncomingListener(this::onIncomingMessage);
            mConnect = true;
        }
        try {
            // Stanza listeners are removed and added again before each connect, so reconnecting
            // does not add duplicates.
            if (!xmppConnection.isConnected()) {
                Log.d("RoosterConnection", "Calling connect() ");
                registerStanzaListeners();
                xmppConnection.connect();

            }
            if (!xmppConnection.isAuthenticated() && xmppConnection != null) {
                // Login is skipped silently when either credential is empty. The socket then stays
                // connected but unauthenticated, and authenticated() never fires.
                if (username != null && password != null && username.length() > 0 && !password.isEmpty()) {
                    xmppConnection.login(username, password);
                    Log.d("RoosterConnection", " login() Called ");
                }

            }
            // The rooms are synced and joined, and the channel nodes subscribed, for the logged-in user.
            AppSchedulers mgrSync = AppSchedulers.INSTANCE;
            // These three tasks start on every call that gets this far, whether or not login
            // happened in this call. Their results go to the empty handlers.
            mgrSync.syncRooms().executeWithLifecycle(null, RoosterConnection::onEventStored);
            mgrSync.joinAllRooms().executeWithLifecycle(null, RoosterConnection::onEventResult);
            mgr.subscribeAllFlow(true).executeWithLifecycle(null, RoosterConnection::onEventRefreshed);
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (!hasUser()) {
                logSmackError(e, "connect 1");
                stopServiceOrDisconnect();
            }
            if (proxyDisabled) {
                proxyFallback = true;
                XMPPConfig.enableXmpp(null);

            }
            return;
        }

        // Runs once for each connection object built here. The server is pinged every 10 seconds,
        // with an immediate check and ping now. A failed ping calls onPingFailed, which stops the
        // service or disconnects.
        if (mConnect) {
            try {
                PingManager mgrPing = PingManager.getInstanceFor(xmppConnection);
                mgrPing.setPingInterval(10);
                mgrPing.pingServerIfNecessary();
                mgrPing.pingMyServer(true, 1);
                mgrPing.registerPingFailedListener(this::onPingFailed);
            } catch (InterruptedException e) {
                logSmackError(e, "connect 3");
                e.printStackTrace();
            } catch (NullPointerException e) {
                logSmackError(e, "connect 3");
                e.printStackTrace();
            }
        }
    }

    /**
     * Every NotConnectedException path in this class comes here. It only forwards to
     * XMPPConfig.enableXmpp(null).
     */
    public void resetConfig() {
        XMPPConfig.enableXmpp(null);
    }

    /**
     * Asks the server to delete the logged-in account over the in-band registration protocol. Each
     * failure is only printed. The connection service is stopped whether or not the delete
     * succeeded.
     */
    private void deleteAccountNow() {
        AccountManager mgr = AccountManager.getInstance(xmppConnection);
        try {
            mgr.deleteAccount();
        } catch (SmackException.NoResponseException e1) {
            e1.printStackTrace();
        } catch (XMPPException.XMPPErrorException e1) {
            e1.printStackTrace();
        } catch (SmackException.NotConnectedException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        context.stopService(new Intent(context, RoosterConnectionService.class));

    }

    /**
     * Hands disconnectNow to UiUtils.executor and returns at once. The ping-failure and
     * auto-disconnect paths therefore do not close the socket themselves.
     */
    public void disconnect() {
        UiUtils.executor.post(this::disconnectNow);
    }

    /**
     * Smack calls this after login or stream resumption. The state becomes CONNECTED first, since
     * sendMessageNow and blockOrUnblockUser refuse to work in any other state. The offline fetch
     * starts at once on its own thread, while the room, channel and queue work waits 2 seconds on
     * the main looper.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        RoosterConnectionService.connectionState = ConnectionState.CONNECTED;
        Log.d("RoosterConnection", "Authenticated Successfully");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION")
                .setPackage(UiUtils.appContext.getPackageName())
                .putExtra("Action", BahamChatState.Connected)
                .putExtra("UID", "-1")
        );
        if (getListener() != null) {
            getListener().onChatStateChanged(ir.melvono.baham.smack.BahamChatState.Connected);
        }
        new Handler(Looper.getMainLooper()).postDelayed(RoosterConnection.this::initAfterAuth, 2000);
        checkOfflineMessages();

    }

    /**
     * The socket is up but not yet logged in, so the service state is CONNECTING. Receivers still
     * get the same Connected action that follows a login.
     */
    @Override
    public void connected(XMPPConnection connection) {
        lastConnectedTime = System.currentTimeMillis();
        RoosterConnectionService.connectionState = ConnectionState.CONNECTING;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").setPackage(UiUtils.appContext.getPackageName())
                .putExtra("Action", BahamChatState.Connected).putExtra("UID", "-1"));
        Log.d("RoosterConnection", "Connected Successfully");

    }

    /**
     * A normal close sets DISCONNECTED but tells the callback Connecting. Unlike the error path,
     * no broadcast goes out, and nothing here starts a reconnect.
     */
    @Override
    public void connectionClosed() {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        if (getListener() != null) {
            getListener().onChatStateChanged(ir.melvono.baham.smack.BahamChatState.Connecting);
        }
    }

    /**
     * An error close sets DISCONNECTED and tells both broadcast receivers and the callback
     * Connecting. Nothing in this class reconnects in response.
     */
    @Override
    public void connectionClosedOnError(Exception error) {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").setPackage(UiUtils.appContext.getPackageName())
                .putExtra("Action", BahamChatState.Connecting).putExtra("UID", "-1"));
        Log.d("RoosterConnection", "ConnectionClosedOnError, error " + error);
        if (getListener() != null) {
            getListener().onChatStateChanged(ir.melvono.baham.smack.BahamChatState.Connecting);
        }
    }


    /**
     * An offline chat or secret message held until the whole batch has been read. It keeps the
     * sender id (prefixed with "-" for secret ones), the delay stamp in milliseconds (0 when
     * absent) and whether the body is in the secret format.
     */
    private class PendingMessage {
        private final String sender;
        private final Message message;
        private final long time;
        public final boolean secret;

        public PendingMessage(Message message, String sender, long time, boolean secret) {
            this.message = message;
            this.sender = sender;
            this.time = time;
            this.secret = secret;
        }

        public String getSender() {
            return sender;
        }

        public Message getMessage() {
            return message;
        }

        public long getTime2() {
            return time;
        }
    }

    /**
     * Runs fetchOfflineMessages on a new HandlerThread. quitSafely right after posting still lets
     * the already-posted task run, and then the thread ends.
     */
    private void checkOfflineMessages() {
        if (hasUser()) {
            try {
                HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
                handlerThread.start();
                new Handler(handlerThread.getLooper()).post(this::fetchOfflineMessages);
                handlerThread.quitSafely();
            } catch (Exception e) {
                logSmackError(e, "checkOfflineMessages 6");
                e.printStackTrace();
            }
        }
    }

    /**
     * Works through the server's offline store using XEP-0013 flexible retrieval, in three guarded
     * steps: check support, read the count, read the headers. Each step checks hasUser again and
     * stops quietly when it fails. NotConnectedException also calls resetConfig. Afterwards,
     * unless autoDisconnect is set, the roster mode is applied and available presence is sent.
     */
    private void fetchOfflineMessages() {
        boolean offlineSupport = false;
        int messageCount = 0;
        try {
            if (!hasUser()) {
                return;
            }
            OfflineMessageManager mgr = OfflineMessageManager.getInstanceFor(xmppConnection);
            try {
                offlineSupport = mgr.supportsFlexibleRetrieval();

            } catch (SmackException.NoResponseException e) {
                logSmackError(e, "checkOfflineMessages");
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                logSmackError(e, "checkOfflineMessages");
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                resetConfig();
                e.printStackTrace();
            } catch (InterruptedException e) {
                logSmackError(e, "checkOfflineMessages");
                e.printStackTrace();
            }
            if (hasUser() && offlineSupport) {
                try {
                    messageCount = mgr.getMessageCount();
                } catch (SmackException.NoResponseException e) {
                    logSmackError(e, "checkOfflineMessages 2");
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    logSmackError(e, "checkOfflineMessages 2");
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    logSmackError(e, "checkOfflineMessages 2");
                    resetConfig();
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    logSmackError(e, "checkOfflineMessages 2");
                    e.printStackTrace();
                }
            }
            if (hasUser() && offlineSupport && messageCount > 0) {
                List<OfflineMessageHeader> headers = null;
                List<String> stamps = new ArrayList<>();
                try {
                    headers = mgr.getHeaders();
                } catch (SmackException.NoResponseException e) {
                    logSmackError(e, "checkOfflineMessages 3");
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    logSmackError(e, "checkOfflineMessages 3");
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    resetConfig();
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    logSmackError(e, "checkOfflineMessages 3");
                    e.printStackTrace();
                }
                if (headers != null) {
                    while (headers.size() > 0) {
                        // Headers are taken 20 at a time from the front of the list. For example,
                        // 45 headers give batches of 20, 20 and 5; each is fetched by stamp,
                        // handled, then deleted on the server. A batch that fails to fetch is not
                        // retried in this run, and its messages stay on the server because the
                        // delete is skipped.
                        int csize = 20;
                        if (headers.size() < csize)
                            csize = headers.size();
                        stamps.clear();
                        for (int i = 0; i < csize; i++) {
                            stamps.add(headers.get(0).getStamp());
                            headers.remove(0);
                        }
                        try {
                            List<Message> batch = mgr.getMessages(stamps);
                            if (batch != null && batch.size() > 0) {
                                processOfflineBatch(batch);
                                // Deletion follows the handling. An unchecked error while handling
                                // skips the delete, and the outer catch ends the whole fetch, so
                                // those messages stay on the server.
                                mgr.deleteMessages(stamps);
                            }
                        } catch (SmackException.NoResponseException e) {
                            e.printStackTrace();
                        } catch (XMPPException.XMPPErrorException e) {
                            logSmackError(e, "checkOfflineMessages");
                            e.printStackTrace();
                        } catch (SmackException.NotConnectedException e) {
                            logSmackError(e, "checkOfflineMessages 3");
                            resetConfig();
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            logSmackError(e, "checkOfflineMessages 3");
                            e.printStackTrace();
                        }

                    }
                }
            }
            try {
                if (hasUser() && !autoDisconnect) {
                    updateSubscriptionMode();
                    // connect2 turns off automatic presence, so the user appears online only here,
                    // after the offline store has been drained.
                    xmppConnection.sendStanza(new Presence(Presence.Type.available));
                    // The roster listener is attached here only while a chat is open, meaning
                    // activeChatUserId is not 0. Otherwise getUserPresence attaches it when asked.
                    if (Public_Data.activeChatUserId != 0) {
                        registerXmppListeners();
                    }
                }
            } catch (SmackException.NotConnectedException e) {
                logSmackError(e, "checkOfflineMessages 4");
                resetConfig();
                e.printStackTrace();
            } catch (InterruptedException e) {
                logSmackError(e, "checkOfflineMessages 4");
                e.printStackTrace();
            }

        } catch (Exception e) {
            logSmackError(e, "checkOfflineMessages 5");
            e.printStackTrace();
        }

    }

    /**
     * Stream-management acknowledgement handler that connect2 adds for stanzas the server
     * confirms. The subject names the type. A stanza that is not a Message, or has an unknown
     * subject, leaves the type Unknown and nothing happens.
     */
    private void handleAck(Stanza stanza) {
        XMPPMessageType type = XMPPMessageType.Unknown;
        try {
            type = XMPPMessageType.valueOf(((Message) stanza).getSubject());
        } catch (Exception ignored) {

        }
        // Chat, Seen, Secret and SecretChatRequest rows move to MessageDeliver 1, but a row
        // already at 2 is left as it is, so a late ack never lowers a seen mark. For example, a
        // row at 0 becomes 1, and a row at 2 stays 2.
        if (type == XMPPMessageType.Chat ||
                type == XMPPMessageType.Seen || type == XMPPMessageType.Secret
                || type == XMPPMessageType.SecretChatRequest) {
            ContentValues values = new ContentValues();
            values.put("MessageDeliver", 1);
            if (type == XMPPMessageType.Seen)
                values.put("preventRefreshPrivateMessages", true);
            try {
                context.getContentResolver().update(BahamContentProvider.privateMessageUri, values,
                        "StanzaID=? AND MessageDeliver<>?",
                        new String[]{String.valueOf(stanza.getStanzaId()), "2"});
            } catch (Exception ignored) {
            }
            // Only Chat and Secret acks also report to the API through acknowledgeMessage.
            if (type == XMPPMessageType.Chat || type == XMPPMessageType.Secret) {
                acknowledgeMessage(stanza);
            }
        } else if (type == XMPPMessageType.Reaction) {
            // A reaction ack sets reactionSeen to 0, so checkMessagesInQueue no longer finds the
            // row as a pending reaction.
            ContentValues values = new ContentValues();
            values.put("reactionSeen", 0);
            try {
                context.getContentResolver().update(BahamContentProvider.privateMessageUri, values,
                        "StanzaID=? ", new String[]{String.valueOf(stanza.getStanzaId()), "preventNotify"});
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Async listener for Message stanzas of every type, registered alongside the ChatManager
     * listener. Error messages are only parsed for the sender's id. Other messages that carry a
     * chat-state extension go to handleChatState.
     */
    private void handleStanza(Stanza stanza) {
        if (stanza instanceof Message) {
            try {
                Message message = (Message) stanza;
                if (message.getType() == Message.Type.error) {
                    String sender = "";
                    try {
                        sender = message.getFrom().toString().split("@")[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (message.getError().getCondition().equals(StanzaError.Condition.service_unavailable) && sender.equals(String.valueOf(Public_Data.activeChatUserId))) {

                    } else if (message.getError().getCondition().equals(StanzaError.Condition.not_acceptable)) {
                        if (sender.equals(String.valueOf(Public_Data.activeChatUserId))) {

                        }
                    }
                } else {
                    if (message.getExtension("http://jabber.org/protocol/chatstates") != null) {
                        handleChatState(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Broadcasts a peer's chat state together with the peer's numeric id. The state name is the
     * extension's element name, or the body when there is no extension. BahamChatState.valueOf
     * throws IllegalArgumentException for a name that is not one of its constants.
     */
    private void handleChatState(Message message) {
        if (message.getType() != Message.Type.error) {
            NamedElement extension = message.getExtension("http://jabber.org/protocol/chatstates");
            String from = message.getFrom().toString().split("@")[0];
            BahamChatState action = BahamChatState.valueOf((extension != null) ? extension.getElementName() : message.getBody());
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").setPackage(UiUtils.appContext.getPackageName()).putExtra("Action", action).putExtra("UID", from));
        }

    }
    /**
     * Empty result handler for the request that sendNotificationMessage starts.
     */
    public static void onSaveResult(Object data) {
    }

    /**
     * The peer id is the local part of the stanza's recipient. It is recorded on
     * ChatStanzaListener and reported through ApiService.callXmpp; results are logged and errors
     * go to ErrorHandler.
     */
    private void acknowledgeMessage(Stanza msg) {
        String user = msg.getTo().toString().split("@")[0];
        ChatStanzaListener.Companion.setChatId(user);
        ApiService.INSTANCE.callXmpp(user)
                .subscribe(null, Logger::log, new ErrorHandler());
    }

    /**
     * Routes each offline message by subject the same way onIncomingMessage does, except that chat
     * and secret messages are gathered and written in one saveOfflineMessages call. Messages
     * carrying a conference invitation extension are skipped.
     */
    private void processOfflineBatch(List<Message> batch) {
        ArrayList<PendingMessage> pendings = new ArrayList<>();
        for (Message msg : batch) {
            String uid;
            StanzaExtensionFilter yoFilter = new StanzaExtensionFilter("x", "jabber:x:conference");
            if (yoFilter.accept(msg)) {
                continue;
            }
            String from = msg.getFrom().toString();
            // messages coming from the conference domain are marked as offline group messages
            if (from.lastIndexOf('@') >= 0 && from.substring(from.lastIndexOf('@')).equals(XMPPConfig.conferenceDomain)) {
                msg.setSubject("MUC_OfflineMessage");

                uid = msg.getFrom().toString().split("@")[0];
            } else {
                uid = msg.getFrom().toString().split("@")[0];

            }
            // Messages sent from the user's own id are skipped, by comparing the sender's local
            // part with the login name.
            if (uid.contentEquals(username))
                continue;
            long time = 0;
            DelayInformation inf = (DelayInformation) msg.getExtension("delay",
                    "urn:xmpp:delay");
            XMPPMessageType type = XMPPMessageType.Unknown;
            // The delay stamp carries the original send time in milliseconds. Without it, or if it
            // cannot be read, the time stays 0.
            if (inf != null) {
                try {
                    time = inf.getStamp().getTime();
                } catch (Exception ignored) {
                }
            }
            try {
                type = XMPPMessageType.valueOf((msg.getSubject()));
            } catch (Exception ignored) {
            }
            String id;
            // A subject that is not a known type stays Unknown. Types with no case here, Unknown
            // included, reach the end of the loop body and are dropped.
            switch (type) {
                case Chat:
                    pendings.add(new PendingMessage(msg, uid, time, false));
                    continue;
                case SecretChatRequest:
                    // The reply carrying the stanza id plus suffix is posted 4 seconds later on
                    // the main looper. sendMessage then moves it to uiRunner.
                    getMainHandler().postDelayed(() -> sendSecretNow(msg), 4000);
                    // a secret chat request is then handled like a secret message
                case Secret:
                    id = msg.getBody();
                    // A body over 15 characters is a full secret message, queued under "-" plus
                    // uid. A shorter body is a bare stanza id. For example, "abc" followed by
                    // suffix sets isAck, the suffix is stripped, and row "abc" gets MessageDeliver
                    // 2.
                    boolean isAck = id.endsWith(suffix);
                    if (msg.getBody().length() > 15) {
                        pendings.add(new PendingMessage(msg, "-" + uid, time, true));

                    } else {
                        id = id.replace(suffix, "");
                        if (isAck) {
                            ContentValues values = new ContentValues();
                            values.put("MessageDeliver", 2);
                            context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{id});
                        }
                    }
                    // Every non-ack secret body also sends a text notice to the peer. A request
                    // uses the save_secrect_chat string and a secret message uses
                    // accept_secrect_chat, both with the user's name.
                    if (!isAck) {
                        sendNotificationMessage(uid, type == XMPPMessageType.SecretChatRequest ?
                                Application.getInstance().getString(R.string.save_secrect_chat, UserSession.getUserName())
                                : Application.getInstance().getString(R.string.accept_secrect_chat, UserSession.getUserName()));
                    }
                    continue;
                case Reaction:
                    handleReaction(msg);
                    continue;
                // These types go through the same GcmMessageHandler.processCloudMessage path as
                // CloudMessage, with the source "XMPP".
                case Quiz:
                case SetChatAdmin:
                case SupporterAnswer:
                case AcceptChatRequest:
                case Follow:
                    GcmMessageHandler.processCloudMessage(context, msg.getBody(), "XMPP");
                    continue;
                case DeleteMessage:
                    deleteMessages(msg.getBody(), uid);
                    continue;
                case Comment:
                case Like:
                    handleLikeNotification(context, msg.getBody());
                    continue;
                case Seen:
                    handleSeen(msg);
                    continue;
                case CloudMessage:
                    handleCloudMessage(msg);
                    continue;
                case EditMessage:
                    handleEditedMessage(msg.getBody());
                    continue;
            }


        }
        if (pendings.size() > 0)
            saveOfflineMessages(pendings);
    }

    /**
     * A failure inside the cloud-message handler is printed, so it does not stop the batch or the
     * listener.
     */
    private void handleCloudMessage(Message msg) {
        try {
            GcmMessageHandler.processCloudMessage(context, msg.getBody(), "XMPP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a peer's edit to the stored message that has the edit's StanzaID. Only a row whose
     * MessageType is 2 changes: its text is replaced, the edit is stored in Extra_Data and the
     * link preview is cleared. An unreadable Extra_Data starts from a new Extra_Data. With no
     * matching row nothing changes, and a body that Gson cannot parse throws to the caller.
     */
    private void handleEditedMessage(String body) {
        Gson gson = new GsonBuilder().create();
        EditedMessage editedMessage = gson.fromJson(body, EditedMessage.class);
        Cursor cursor = context.getContentResolver().query(BahamContentProvider.privateMessageUri, new String[]{"Extra_Data", "MessageType"}, "StanzaID=?", new String[]{editedMessage.getStanza()}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String extra_data = cursor.getString(cursor.getColumnIndexOrThrow("Extra_Data"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("MessageType"));
                Extra_Data data = null;
                try {
                    data = new Gson().fromJson(extra_data, Extra_Data.class);
                } catch (Exception ignored) {

                }
                if (data == null) data = new Extra_Data();
                if (type == 2) {
                    data.setEditedMessage(editedMessage);
                    data.setLinkPreview(null);
                    ContentValues values = new ContentValues();
                    values.put("MessageText", editedMessage.getNewText());
                    values.put("Extra_Data", new Gson().toJson(data));
                    context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{editedMessage.getStanza()});
                    // The chat list is notified separately, because the update went to the message
                    // table's uri.
                    context.getContentResolver().notifyChange(BahamContentProvider.chatListUri,null);
                }
            }
            cursor.close();
        }
    }

    /**
     * Turns one live chat or secret body into a PV_Message and queues it to MessageDbWriter. Text
     * ending with "/giftforyou" is dropped. A SecretChatRequest gets Status 3 when rows for uid
     * already exist, and 1 otherwise; every other type gets 1. Parse or write errors are only
     * printed, so that message is not stored.
     */
    private void saveIncomingMessage(Message msg, String uid, long time, XMPPMessageType type, boolean secret) {
        try {
            PV_Message bahamMessage;
            if (secret)
                bahamMessage = SecretPvMessage.Companion.create(msg.getBody()).toPvMessage();
            else
                bahamMessage = new GsonBuilder().create()
                        .fromJson(msg.getBody(), PV_Message.class);
            if (bahamMessage.getMessage().endsWith("/giftforyou")) {
                return;
            }
            bahamMessage.setStanzaId(msg.getStanzaId());
            if (type.equals(XMPPMessageType.SecretChatRequest)) {
                try (Cursor cursor = context.getContentResolver().query(BahamContentProvider.privateMessageUri, new String[]{"_id"},
                        "MessageOwnerID=?", new String[]{uid}, null)) {
                    if (cursor != null && cursor.getCount() >= 1) {
                        bahamMessage.setStatus(3);
                    } else {
                        bahamMessage.setStatus(1);
                    }
                }
            } else {
                bahamMessage.setStatus(1);
            }
            bahamMessage.setJokeType(2);
            bahamMessage.setUID(uid);
            bahamMessage.setMTime(String.valueOf(time));
            // The message is marked as received (JokeType 2), owned by uid and timed by the delay
            // stamp, then mapped and written asynchronously. An accepted chat also clears the
            // pending chat request for that peer.
            MessageDbWriter.perform(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(bahamMessage, true), true, true))
                    .executeIgnoringResult(null);
            if (bahamMessage.isChatAccepted())
                ChatRepository.Companion.instance().clearChatRequest(bahamMessage.getUID(), ConversationType.PV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ChatManager's listener for incoming chat messages. Most types return after their handler.
     * SecretChatRequest and Secret break out of the switch to the secret-body handling below it.
     */
    private void onIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        Logger.log(message.getBody());
        XMPPMessageType type = XMPPMessageType.Unknown;
        DelayInformation inf = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
        // The time is 0 when there is no delay element, which is the usual case for live messages.
        long time = inf != null ? inf.getStamp().getTime() : 0;
        try {
            type = XMPPMessageType.valueOf(message.getSubject());
        } catch (Exception ignored) {
        }
        String uid = message.getFrom().toString().split("@")[0];
        switch (type) {
            case Chat:
                saveIncomingMessage(message, uid, time, type, false);
                return;
            case Seen:
                handleSeen(message);
                return;
            case Reaction:
                handleReaction(message);
                return;
            case CloudMessage:
                handleCloudMessage(message);
                return;
            case DeleteMessage:
                deleteMessages(message.getBody(), uid);
                return;
            case EditMessage:
                handleEditedMessage(message.getBody());
                return;
            case SecretChatRequest:
                // Before login completes, the stanza-id reply waits 4 seconds on the main looper,
                // because sendMessageNow drops anything sent in a state other than CONNECTED. Once
                // connected, the reply goes out at once.
                if (RoosterConnectionService.getConnectionState() != ConnectionState.CONNECTED) {
                    getMainHandler().postDelayed(() -> sendSecretNow(message), 4000);
                    break;
                }
                sendMessage(message.getStanzaId() + suffix, message.getFrom().toString(), XMPPMessageType.Secret);
                break;
            case Secret:
                break;
            case Comment:
            case Like:
                handleLikeNotification(context, message.getBody());
                return;
            case Follow:
            case SupporterAnswer:
            case AcceptChatRequest:
            case Quiz:
            case SetChatAdmin:
                GcmMessageHandler.processCloudMessage(context, message.getBody(), "XMPP");
                return;
            case ChatState:
                handleChatState(message);
                return;
            default:
                return;
        }
        String id = message.getBody();
        boolean isAck = id.endsWith(suffix);
        if (message.getBody().length() > 15) {
            // Secret messages are saved under the negated peer id, which keeps them apart from the
            // plain chat with the same peer.
            saveIncomingMessage(message, "-" + uid, time, type, true);
        } else {
            id = id.replace(suffix, "");
            if (isAck) {
                ContentValues values = new ContentValues();
                values.put("MessageDeliver", 2);
                context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{id});
            }
        }
        if (!isAck) {
            sendNotificationMessage(uid, type == XMPPMessageType.SecretChatRequest ?
                    Application.getInstance().getString(R.string.save_secrect_chat, UserSession.getUserName())
                    : Application.getInstance().getString(R.string.accept_secrect_chat, UserSession.getUserName()));
        }
    }

    /**
     * Marks the seen message with MessageDeliver 2, using the StanzaID in the body or, when the
     * body has none, the stanza's own id. A positive destruct time also starts the
     * self-destruction countdown, with no sender passed.
     */
    private void handleSeen(Message msg) {
        SeenBody seenBody = GsonHolder.getGson().fromJson(msg.getBody(), SeenBody.class);
        ContentValues values = new ContentValues();
        values.put("MessageDeliver", 2);
        try {
            String id = (seenBody == null || TextUtils.isEmpty(seenBody.getStanzaId())) ? msg.getStanzaId() : seenBody.getStanzaId();
            context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?",
                    new String[]{id});
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        if (seenBody != null && seenBody.getDistruct() > 0) {
            Log.d("TAGSEEN", "received seen");
            PrivateMessage_Activity.activeSelfDestruction(seenBody, false, null);
        }

    }

    /**
     * Applies a peer's reaction only when the message it targets, found by the stanza's own id,
     * exists locally. The repository merges it, the row's reactionSeen becomes 1 and the chat-list
     * row shows the reaction. Any failure is printed and the cursor is still closed.
     */
    private void handleReaction(Message msg) {
        Cursor cursor = null;

        try {
            Gson gson = new GsonBuilder().create();
            ReactionMessage reactionMessage = gson.fromJson(msg.getBody(), ReactionMessage.class);
            cursor = context.getContentResolver().query(BahamContentProvider.privateMessageUri,
                    new String[]{"reaction"},
                    "StanzaID=?", new String[]{msg.getStanzaId()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The sender's reaction is merged into the message's reactions.
                ChatRepository.Companion.instance().saveReaction(msg.getStanzaId(), reactionMessage);
                ContentValues contentValues = new ContentValues();
                contentValues.put("reactionSeen", 1);

                context.getContentResolver().update(BahamContentProvider.privateMessageUri, contentValues,
                        "StanzaID=?", new String[]{msg.getStanzaId()});

                ContentValues values = new ContentValues();
                // A count of 0 means the reaction was withdrawn, so the chat list shows an empty
                // reaction.
                values.put("reaction", reactionMessage.getReaction().getCount() == 0 ? "" : reactionMessage.getReaction().getReaction());
                long uid = Long.parseLong(reactionMessage.getSenderId());
                // A secret reaction updates the chat row keyed by the negated sender id. For
                // example, sender 42 with secret 1 updates row -42.
                uid = reactionMessage.getSecret() == 1 ? -uid : uid;

                context.getContentResolver().update(BahamContentProvider.chatListUri, values,
                        "id=? AND c_type =?", new String[]{String.valueOf(uid), String.valueOf(ConversationType.PV)});

                // The notification is skipped only when the private chat screen is running and its
                // open chat is this sender.
                if (!AppUtils2.getAppUtils().isActivityRunning(context, PrivateMessage_Activity.class) || Public_Data.activeChatUserId != Integer.parseInt(reactionMessage.getSenderId())) {
                    NotificationHelper.showNotificationInBackground(context, new NotificationItem(reactionMessage, NotificationGroup.PVReaction));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();

        }
    }

    /**
     * Reads the body as a JSON list of mEvent, maps it to database models and then to notification
     * items, and shows each one. A parse or mapping error is only printed.
     */
    private void handleLikeNotification(Context context, String body) {
        try {
            List<mEvent> list = new Gson().fromJson(body, TypeToken.getParameterized(List.class, mEvent.class).getType());
            if (list != null)
                for (NotificationItem item : EventMapperKt.toPushNotificationData(EventMapperKt.toDataBaseModel(list)))
                    NotificationHelper.showNotificationInBackground(context, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the peer's messages listed in body as comma-separated stanza ids. Quotes and
     * whitespace are removed, runs of commas collapse and commas at either end are trimmed. For
     * example, "'a', 'b',,c," becomes a,b,c with three ? marks.
     */
    private void deleteMessages(String body, String sender) {
        // The ids come from the peer, so they are passed as arguments, never as SQL text.
        String ids = body == null ? "" : body.replaceAll("['\"\\s]", "").replaceAll(",{2,}", ",").replaceAll("^,|,$", "");
        String[] stanzaIds = ids.isEmpty() ? new String[0] : ids.split(",");
        String marks = TextUtils.join(",", java.util.Collections.nCopies(stanzaIds.length, "?"));
        Cursor messagesQuery = context.getContentResolver().query(BahamContentProvider.privateMessageUri, new String[]{"MessageOwnerID",
                        "MessageOwnerName", "_id"},
                "StanzaID in (" + marks + ")"
                , stanzaIds, null);
        boolean isHistoryDelete = false;
        String username = null;
        StringBuilder msgIds = new StringBuilder();
        if (messagesQuery != null) {
            if (messagesQuery.getCount() > 0) {
                messagesQuery.moveToFirst();
                // The owner name of the first matching row is used for the notification. The
                // matching rows' _ids are also collected.
                username = messagesQuery.getString(messagesQuery
                        .getColumnIndexOrThrow("MessageOwnerName"));
                isHistoryDelete = true;
                messagesQuery.moveToFirst();
                while (!messagesQuery.isAfterLast()) {
                    msgIds.append(",").append(messagesQuery.getString(messagesQuery
                            .getColumnIndexOrThrow("_id")));
                    messagesQuery.moveToNext();
                }
            }
            messagesQuery.close();


        }
        // A null body skips the delete but still reaches the change notification below.
        if (body != null)
            context.getContentResolver().delete(BahamContentProvider.privateMessageUri, "StanzaID in (" + marks + ")", stanzaIds);


        // When any listed message existed locally, the sender's notification is cancelled and
        // replaced with one carrying a PendingActionRequest. Integer.valueOf needs a numeric
        // sender.
        if (isHistoryDelete && username != null) {
            NotificationHelper.cancelNotification(context, Integer.valueOf(sender));
            NotificationHelper.showNotificationInBackground(context, new NotificationItem(new PendingActionRequest(sender, username), NotificationGroup.PV));
        }
        // Sent on every call, so views of the message table refresh even when nothing matched.
        context.getContentResolver().notifyChange(BahamContentProvider.privateMessageUri, null);

    }

    /**
     * Posts a chat-list refresh on the event bus before the notice is sent, and gives the
     * request's result to onSaveResult.
     */
    private void sendNotificationMessage(String uid, String dist) {
        EventBus.getInstance().postEvent(EventBus.EVENT_CHAT_LIST);
        // The notice goes to the peer as a text message, as the chat connection sends it.
        ApiServices.getInstance().sendTextMessage(uid, dist)
                .executeWithLifecycle(null, RoosterConnection::onSaveResult);

    }

    /**
     * Parses each pending message the way saveIncomingMessage does, but always with Status 1, then
     * writes them all in one performAll call. A message that fails to parse is skipped without
     * stopping the others.
     */
    private void saveOfflineMessages(ArrayList<PendingMessage> msgs) {
        ArrayList<PV_Message> PvMessageList = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            try {
                PV_Message bahamMessage;
                if (msgs.get(i).secret)
                    bahamMessage = SecretPvMessage.Companion.create(msgs.get(i).getMessage().getBody()).toPvMessage();
                else
                    bahamMessage = new GsonBuilder().create()
                            .fromJson(msgs.get(i).getMessage().getBody(), PV_Message.class);
                if (bahamMessage.getMessage().endsWith("/giftforyou")) continue;
                bahamMessage.setStanzaId(msgs.get(i).getMessage().getStanzaId());
                bahamMessage.setStatus(1);
                bahamMessage.setJokeType(2);
                bahamMessage.setUID(msgs.get(i).getSender());
                bahamMessage.setMTime(String.valueOf(msgs.get(i).getTime2()));
                if (bahamMessage.isChatAccepted())
                    ChatRepository.Companion.instance().clearChatRequest(bahamMessage.getUID(), ConversationType.PV);
                PvMessageList.add(bahamMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<MessageDbAction> actions = new ArrayList<>();
        for (PV_Message pvMessage : PvMessageList)
            actions.add(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(pvMessage, true), true, true));
        MessageDbWriter.performAll(actions).executeIgnoringResult(null);
    }

    /**
     * Ties a local row, by its _id, to the stanza id it was sent under. handleAck, seen receipts
     * and reactions later look the row up by that id.
     */
    public void updateStanzaId(String _id, String stanzaId) {
        ContentValues values = new ContentValues();
        values.put("StanzaID", stanzaId);
        context.getContentResolver()
                .update(BahamContentProvider.privateMessageUri, values, "_id=?",
                        new String[]{_id});
    }

    /**
     * Unregisters the previous receiver first. On the first call it is still null, and whatever
     * the platform throws for that is printed and ignored.
     */
    private void registerReceiver() {

        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the main thread. sendMessage moves sends to uiRunner and
                // blockOrUnblockUser starts its own thread; the other requests run here.
                String action = intent.getAction();
                Logger.log(action);
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "ir.melvono.baham.sendmessage":
                        callSendMessage(RoosterConnection.this,
                                intent.getSerializableExtra("b_body"),
                                intent.getStringExtra("b_to"),
                                (XMPPMessageType) intent.getSerializableExtra("b_type"));
                        break;
                    case "ir.melvono.baham.block":
                        callBlockOrUnblock(RoosterConnection.this,
                                intent.getStringExtra("b_user"),
                                (BlockAction) intent.getSerializableExtra("b_type"));
                        break;
                    case "ir.melvono.baham.CheckBlock":
                        callLoadBlockList(RoosterConnection.this);
                        break;
                    case "ir.melvono.baham.smackRequest":
                        // request_type holds a SmackRequestType name. A missing or unknown name
                        // leaves it null and ends the case.
                        SmackRequestType requestType = null;
                        try {
                            requestType = SmackRequestType.valueOf(intent.getStringExtra("request_type"));
                        } catch (Exception ignored) {
                        }
                        if (requestType == null) break;
                        switch (requestType) {
                            case notifyUserLastActivity:
                                // Reads the subscription setting again and applies the roster mode
                                // it gives.
                                callSetAcceptSubscriptions(RoosterConnection.this, new SubscriptionSettings().isAcceptAll());
                                callUpdateSubscriptionMode(RoosterConnection.this);
                                break;
                            case getUserLastActivity:
                                String data = intent.getStringExtra("request_data");
                                callGetUserPresence(RoosterConnection.this, data);
                                break;
                            case addUserToWhiteList:
                                String data2 = intent.getStringExtra("request_data");
                                callAddUserToWhiteList(RoosterConnection.this, data2);
                                break;
                            case removeUserFromWhiteList:
                                String data3 = intent.getStringExtra("request_data");
                                callRemoveRosterEntry(RoosterConnection.this, data3);
                                break;
                            case stopRosterListener:
                                callStopRosterListener(RoosterConnection.this);
                                break;
                            // Both secret kinds send the request_data payload to b_to, with the
                            // Secret or SecretChatRequest subject.
                            case SecretChat:
                                callSendMessage(RoosterConnection.this,
                                        intent.getSerializableExtra("request_data"),
                                        intent.getStringExtra("b_to"),
                                        XMPPMessageType.Secret);
                                break;
                            case SecretChatRequest:
                                callSendMessage(RoosterConnection.this,
                                        intent.getSerializableExtra("request_data"),
                                        intent.getStringExtra("b_to"),
                                        XMPPMessageType.SecretChatRequest);
                                break;
                        }
                        break;
                    case "deleteAccount":
                        callDeleteAccount(RoosterConnection.this);
                        break;
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ir.melvono.baham.sendmessage");
        filter.addAction("ir.melvono.baham.block");
        filter.addAction("ir.melvono.baham.CheckBlock");
        filter.addAction("ir.melvono.baham.smackRequest");
        filter.addAction("deleteAccount");
        // Only this app sends these actions, so the receiver is not exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }

    /**
     * These static helpers let the anonymous receiver and roster listener reach this instance's
     * private methods and fields.
     */
    static void callDeleteAccount(RoosterConnection connection) {
        connection.deleteAccountNow();
    }

    static void callLoadBlockList(RoosterConnection connection) {
        connection.loadBlockList();
    }

    static void callRemoveRosterEntry(RoosterConnection connection, String uId) {
        connection.removeRosterEntry(uId);
    }

    static void callSetAcceptSubscriptions(RoosterConnection connection, boolean enable) {
        connection.acceptSubscriptions = enable;
    }

    static void callUpdateSubscriptionMode(RoosterConnection connection) {
        connection.updateSubscriptionMode();
    }

    static void callSendMessage(RoosterConnection connection, Object body, String to, XMPPMessageType type) {
        connection.sendMessage(body, to, type);

    }

    static void callBlockOrUnblock(RoosterConnection connection, String user, BlockAction action) {
        connection.blockOrUnblockUser(user, action);
    }

    static void callAddUserToWhiteList(RoosterConnection connection, String uId) {
        connection.addUserToWhiteList(uId);
    }

    static void callGetUserPresence(RoosterConnection connection, String uId) {
        connection.getUserPresence(uId);
    }

    static void callStopRosterListener(RoosterConnection connection) {
        connection.removeRosterListenerIfSet();
    }

    /**
     * Reports a Smack error with its stack trace to analytics. Routine connectivity failures,
     * recognised by their message text, are dropped. A null throwable or null message counts as an
     * empty message and is reported.
     */
    public static void logSmackError(Throwable t, String from) {
        String msg = "";
        if (t != null && t.getMessage() != null) {
            msg = t.getMessage();
        }
        if (msg.contains("Software caused connection") || msg.contains("reply timeout") || msg.contains("failed to connect")
                || msg.contains("Client is not, or no longer, connected")) {
            return;
        }
        AnalyticsLogger.logErrorWithMessage("SmackConnectionError", "from: " + from, Log.getStackTraceString(t), null);
    }

    /**
     * Smack calls this when the periodic server ping fails.
     */
    private void onPingFailed() {
        Log.d("RoosterConnection", "ping failed call stopService() ");
        stopServiceOrDisconnect();
    }

    /**
     * Stops the connection service when XMPPConfig reports it running. Otherwise it disconnects
     * directly.
     */
    private void stopServiceOrDisconnect() {
        Log.d("RoosterConnection", "call stopService()");
        if (XMPPConfig.isRoosterServiceRunning(context)) {
            context.stopService(new Intent(context, RoosterConnectionService.class));

        } else {
            disconnect();
        }
    }

    private void disconnectAuto() {
        Log.d("RoosterConnection", "auto disconnect, call disconnect ");
        disconnect();

    }

    /**
     * Marks DISCONNECTED, then closes and drops the shared connection and its channel
     * subscriptions. The cached chat manager is forgotten so the next send gets one for the new
     * connection. Receiver and roster cleanup is posted to the UI thread, and any failure is
     * logged.
     */
    private void disconnectNow() {
        try {
            Log.d("RoosterConnection", "Disconnecting from server " + XMPPConfig.currentServerDomain);
            RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
            if (xmppConnection != null) {
                xmppConnection.disconnect();
                ChannelService mgr = ChannelService.INSTANCE;
                mgr.clearSubscriptions();
                xmppConnection = null;

            }
            if (chatManager != null) {
                chatManager = null;
            }
            AppUtils2.getInstance().runOnUiThread(this::cleanup);

        } catch (Exception e) {
            logSmackError(e, "disconnect");
            e.printStackTrace();

        }
    }

    /**
     * Unregisters the broadcast receiver and drops the cached roster, which belongs to the closed
     * connection. When auto-disconnect was on and the chat method is no longer XMPP, the flag is
     * cleared and XMPPConfig.enableXmpp(null) runs once.
     */
    private void cleanup() {
        try {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    receiver = null;
                } catch (Exception ignored) {
                }
            }

            try {
                if (roster != null) {
                    roster = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BadgeUtils.getChatMethod() != ChatMethod.XMPP && autoDisconnect) {
                autoDisconnect = false;
                XMPPConfig.enableXmpp(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers handleStanza for Message stanzas and the room scheduler's listener for every
     * stanza, using a null filter. Each is removed first, so repeated calls keep one registration
     * of each.
     */
    private void registerStanzaListeners() {
        try {
            StanzaTypeFilter contentFilter = new StanzaTypeFilter(Message.class);
            if (stanzaListener != null) {
                xmppConnection.removeAsyncStanzaListener(stanzaListener);
            }
            if (stanzaListener != null) {
                xmppConnection.addAsyncStanzaListener(stanzaListener, contentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            xmppConnection.removeAsyncStanzaListener(AppSchedulers.INSTANCE.getStanzaListener());
            xmppConnection.addAsyncStanzaListener(AppSchedulers.INSTANCE.getStanzaListener(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first use and bound to the main looper. The delayed secret-chat replies are
     * posted on it.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            this.mainHandler = new Handler(context.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Works only while the state is CONNECTED. It accepts one id or a comma list. Each list part
     * gets serverDomain appended, while a single id gets it only if missing; for example, "12,34"
     * becomes 12 and 34 each followed by serverDomain. A part that fails jid parsing is logged and
     * skipped, and the server call runs on a new thread.
     */
    private void blockOrUnblockUser(String toBareJidString, BlockAction type) {
        if (RoosterConnectionService.connectionState != ConnectionState.CONNECTED) {
            return;
        }
        if (toBareJidString == null) {
            return;
        }
        List<Jid> listAdd = new ArrayList<>();
        try {
            if (toBareJidString.contains(",")) {
                String[] part = toBareJidString.split(",");
                for (String s : part) {
                    try {
                        listAdd.add(JidCreate.from(s + XMPPConfig.serverDomain));
                    } catch (XmppStringprepException e) {
                        logSmackError(e, "BlockOrUnBlockUser 1");
                        e.printStackTrace();
                    }

                }
            } else {
                if (!toBareJidString.contains(XMPPConfig.serverDomain)) {
                    toBareJidString += XMPPConfig.serverDomain;
                }
                listAdd.add(JidCreate.from(toBareJidString));
            }
        } catch (XmppStringprepException e) {
            logSmackError(e, "BlockOrUnBlockUser 2");
            e.printStackTrace();
        }
        new Thread(() -> applyBlockAction(listAdd, type)).start();
    }

    /**
     * Blocks or unblocks every jid in the list with one request under XEP-0191 when a user is
     * logged in, then reports onResult(true). Each handled failure reports onResult(false) through
     * notifyBlockFailed.
     */
    private void applyBlockAction(List<Jid> list, BlockAction type) {
        try {
            if (list.size() > 0 && hasUser()) {
                if (type == BlockAction.Block) {
                    BlockingCommandManager.getInstanceFor(xmppConnection).blockContacts(list);

                } else {
                    BlockingCommandManager.getInstanceFor(xmppConnection).unblockContacts(list);
                }
            }
            if (getListener() != null) {
                try {
                    if (type == BlockAction.Block) {
                        getListener().onResult(true);
                    } else {
                        getListener().onResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (SmackException.NoResponseException e) {
            logSmackError(e, "BlockOrUnBlockUser 3");
            notifyBlockFailed(type);
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            logSmackError(e, "BlockOrUnBlockUser 3");
            notifyBlockFailed(type);
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            logSmackError(e, "BlockOrUnBlockUser 3");
            notifyBlockFailed(type);
            resetConfig();
            e.printStackTrace();
        } catch (InterruptedException e) {
            logSmackError(e, "BlockOrUnBlockUser 3");
            notifyBlockFailed(type);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            logSmackError(e, "BlockOrUnBlockUser 3");
            notifyBlockFailed(type);
            e.printStackTrace();

        }
    }

    /**
     * Block and unblock failures report the same value.
     */
    private void notifyBlockFailed(BlockAction type) {
        if (getListener() != null) {
            if (type == BlockAction.Block) {
                getListener().onResult(false);
            } else {
                getListener().onResult(false);
            }
        }
    }

    /**
     * Fetches the server's block list and gives the listener the local part of each jid, so
     * "12@host" becomes "12". If the fetch fails, the listener still gets an empty list.
     */
    private void loadBlockList() {
        if (!hasUser()) {
            return;
        }
        try {
            BlockingCommandManager manager = BlockingCommandManager.getInstanceFor(xmppConnection);
            List<Jid> blockedJidList = null;
            if (manager != null && hasUser()) {
                try {
                    blockedJidList = manager.getBlockList();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    resetConfig();
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<String> blockedList = new ArrayList<>();

            if (blockedJidList != null) {
                for (Jid blockedJid : blockedJidList) {
                    blockedList.add(blockedJid.toString().split("@")[0]);
                }
            }
            if (getListener() != null) {
                getListener().onListReceived(blockedList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Calls made on the main thread are posted to uiRunner. Calls from any other thread send on
     * that thread.
     */
    private void sendMessage(Object body, String to, XMPPMessageType type) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uiRunner.post(() -> sendMessageOnUi(body, to, type));
        } else {
            sendMessageNow(body, to, type);
        }
    }

    private void sendMessageOnUi(Object body, String to, XMPPMessageType type) {
        sendMessageNow(body, to, type);
    }

    /**
     * Replies to a secret chat request with its stanza id plus suffix, addressed to the sender's
     * full address.
     */
    private void sendSecretNow(Message msg) {
        sendMessage(msg.getStanzaId() + suffix, msg.getFrom().toString(), XMPPMessageType.Secret);
    }

    /**
     * Builds and sends one chat stanza whose subject names the type; ChatState has no subject and
     * carries an extension instead. Nothing is sent unless a user is logged in, the state is
     * CONNECTED and to is not null. The drop is reported to analytics only when a null to was the
     * reason.
     */
    private void sendMessageNow(Object body, String to, XMPPMessageType type) {
        EntityBareJid jid = null;
        if (to == null || !hasUser() || RoosterConnectionService.getConnectionState() != ConnectionState.CONNECTED) {
            if (hasUser() && RoosterConnectionService.getConnectionState() == ConnectionState.CONNECTED) {
                try {
                    AnalyticsLogger.logErrorWithMessage("RoosterConnection", " sendMessageNow() ",
                            "jid = null , body is " + (body instanceof String ?
                                    (String) body : new Gson().toJson(body)), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // A leading "-" marks a secret conversation id, and the jid uses the positive id. For
        // example, "-42" becomes 42 followed by serverDomain.
        if (to.startsWith("-")) {
            to = to.substring(1);
        }
        String jId = to.contains(XMPPConfig.serverDomain) ? to : (to + XMPPConfig.serverDomain);
        try {
            jid = JidCreate.entityBareFrom(jId);
        } catch (XmppStringprepException e) {
            logSmackError(e, "sendMessageNow 1");
            e.printStackTrace();
        }
        if (jid != null) {

            try {
                Chat chat = getChatManager(xmppConnection).chatWith(jid);
                Message message = new Message(jid, Message.Type.chat);
                if (type == null) type = XMPPMessageType.Unknown;

                if (type != XMPPMessageType.ChatState) {
                    message.setSubject(type.toString());
                }
                try {
                    // Each sent type except chat states and seen receipts is counted in analytics,
                    // with plain chat recorded as "private".
                    if (type != XMPPMessageType.ChatState && type != XMPPMessageType.Seen) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(type == XMPPMessageType.Chat ? "private" : String.valueOf(type), "xmpp");
                        AnalyticsLogger.reportEventWithParams(AppEvents.SendMessage, params);
                    }
                } catch (Exception e) {
                    logSmackError(e, "sendMessageNow 2");
                    e.printStackTrace();
                }
                switch (type) {
                    case Seen:
                        try {
                            // A seen receipt takes the id of the message that was seen as its own
                            // stanza id, so the ack in handleAck and the peer's handleSeen both
                            // match that row.
                            message.setStanzaId(((SeenBody) body).getStanzaId());
                            message.setBody(GsonHolder.getGson().toJson(body));
                        } catch (Exception e) {
                            Log.d("TAGSEEN", "rooster exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    case Reaction:
                        // A reaction takes the target message's stanza id. The peer's
                        // handleReaction and the local handleAck both look the row up by it.
                        message.setStanzaId(((ReactionMessage) body).getStanzaId());
                        message.setBody(new Gson().toJson(body));
                        break;
                    case DeleteMessage:
                    case CloudMessage:
                    case EditMessage:
                        message.setBody((String) body);
                        break;
                    case SecretChatRequest:
                    case Secret:
                        if (body instanceof SecretPvMessage) {
                            SecretPvMessage messageBody = ((SecretPvMessage) body);
                            // Secret bodies carry the compressed image path. The local row is
                            // re-keyed to this stanza's generated id, so acks and seen receipts
                            // for it match.
                            messageBody.setMPic(AppUtils2.getInstance().getCompressedImagePath(context, messageBody.getMPic()));
                            updateStanzaId(String.valueOf(messageBody.getMID()), message.getStanzaId());
                            message.setBody(messageBody.toString());
                        } else if (body instanceof PV_Message) {
                            PV_Message messageBody = ((PV_Message) body);
                            messageBody.setMPic(AppUtils2.getInstance().getCompressedImagePath(context, messageBody.getMPic()));
                            updateStanzaId(String.valueOf(messageBody.getMID()), message.getStanzaId());
                            message.setBody(GsonHolder.getGson().toJson(messageBody));
                        } else {
                            message.setBody((String) body);
                        }
                        break;
                    case Chat:
                        // Chat keeps a stored stanza id when the message already has one, as
                        // replays from checkMessagesInQueue do, so the peer and acks see the same
                        // id as the first attempt. A new message uses the stanza's generated id.
                        PV_Message messageBody = ((PV_Message) body);
                        message.setBody(new Gson().toJson(messageBody));
                        String stanzaId;
                        if (TextUtils.isEmpty(messageBody.getStanzaId())) {
                            stanzaId = message.getStanzaId();
                        } else {
                            stanzaId = messageBody.getStanzaId();
                            message.setStanzaId(stanzaId);
                        }
                        updateStanzaId(String.valueOf(messageBody.getMID()), stanzaId);
                        cachePicture(messageBody);
                        break;
                    case Comment:
                    case Like:
                    case Follow:
                    case SupporterAnswer:
                    case AcceptChatRequest:
                    case Quiz:
                    case SetChatAdmin:
                        message.setBody(new Gson().toJson(body));
                        break;
                    case ChatState:
                        ChatStateExtension chatState = new ChatStateExtension(
                                ir.melvono.baham.smack.BahamChatState.valueOf(body.toString()));
                        message.addExtension(chatState);

                        break;
                    case Unknown:
                        // An Unknown type sends the body only when it is a String. For any other
                        // body the cast fails silently and the stanza goes out with no body.
                        try {
                            message.setBody((String) body);
                        } catch (Exception ignored) {
                        }
                }
                chat.send(message);
                try {
                    if (type != XMPPMessageType.ChatState)
                        Log.d("RoosterConnection", "MSG send : " + message.getStanzaId());

                } catch (Exception ignored) {
                }

            } catch (SmackException.NotConnectedException e) {
                logSmackError(e, "sendMessageNow 3");
                resetConfig();
                e.printStackTrace();
            } catch (InterruptedException e) {
                logSmackError(e, "sendMessageNow 3");
                e.printStackTrace();
            } catch (NullPointerException e) {
                logSmackError(e, "sendMessageNow 3");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                logSmackError(e, "sendMessageNow 3");
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty picture address leaves the row untouched, and a null one throws and is printed.
     */
    private void cachePicture(PV_Message messageBody) {
        try {
            if (!messageBody.getMPic().isEmpty()) {
                // The sent picture's address is kept on the message row, where a resend reads it.
                ContentValues values = new ContentValues();
                values.put("MRealURl", messageBody.getMPic());
                context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "_id=?",
                        new String[]{messageBody.getMID()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the cached listener from the roster. Any failure, including one with no live
     * connection, is ignored.
     */
    private void removeRosterListenerIfSet() {
        try {
            if (rosterListener != null) {
                roster().removeRosterListener(rosterListener);
            }
        } catch (Exception ignored) {


        }

    }

    /**
     * uId must already be a full bare jid, because toJid adds no domain. A missing entry or any
     * other failure goes to the listener's onError.
     */
    private void removeRosterEntry(String uId) {
        try {
            roster().removeEntry(roster().getEntry(toJid(uId)));
            if (getListener() != null) {
                getListener().onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getListener() != null) {
                getListener().onError(e);
            }
        }
    }

    /**
     * Returns the chat manager, creating it on first use.
     */
    private ChatManager getChatManager(XMPPTCPConnection xmppConnection) {
        if (chatManager == null) {
            chatManager = ChatManager.getInstanceFor(xmppConnection);
        }
        return chatManager;
    }

    /**
     * Reads the shared static callback, which may be null.
     */
    private ConnectionCallback getListener() {
        return listener;
    }


    /**
     * Adds uId to the roster in default_group, then asks for its last activity under XEP-0012 and
     * reports the idle time in seconds. The roster listener is then attached, so a presence change
     * from the open chat's peer repeats this query. Each failure is logged and passed to the
     * listener's onError.
     */
    private void getUserPresence(String uId) {
        try {
            BareJid jid = toJid(uId);
            roster().createEntry(jid, uId, new String[]{"default_group"});
            LastActivityManager mngr = LastActivityManager.getInstanceFor(xmppConnection);
            LastActivity activity = mngr.getLastActivity(jid);
            long idleTime = activity.getIdleTime();
            if (getListener() != null) {
                getListener().onTimeReceived(idleTime);
            }
            registerXmppListeners();
        } catch (XmppStringprepException e) {
            logSmackError(e, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e);
            }
            e.printStackTrace();
        } catch (InterruptedException e) {
            logSmackError(e, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e);
            }
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            logSmackError(e, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e);
            }
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            logSmackError(e, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e);
            }
            resetConfig();
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            logSmackError(e, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e);
            }
            e.printStackTrace();
        } catch (SmackException.NotLoggedInException e) {
            logSmackError(e, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e);
            }
            e.printStackTrace();
        } catch (IllegalArgumentException e2) {
            logSmackError(e2, "getUserPresence");
            if (getListener() != null) {
                getListener().onError(e2);
            }
            e2.printStackTrace();
        }
    }

    /**
     * Cached per instance and tied to the connection that existed when it was first read. cleanup
     * drops it after a disconnect.
     */
    private Roster roster() {
        if (roster == null) {
            roster = Roster.getInstanceFor(xmppConnection);
        }
        return roster;
    }

    /**
     * Built once per instance. Only presenceChanged acts: a change from the open chat's user runs
     * getUserPresence again with the full from address. A non-numeric sender is caught and
     * printed.
     */
    private RosterListener getRosterListener() {
        if (rosterListener != null) {
            return rosterListener;
        }
        this.rosterListener = new RosterListener() {
            @Override
            public void entriesAdded(Collection jids) {

            }

            @Override
            public void entriesUpdated(Collection jids) {

            }

            @Override
            public void entriesDeleted(Collection jids) {

            }

            @Override
            public void presenceChanged(Presence presence) {
                String uId = presence.getFrom().toString().split("@")[0];
                try {
                    if (Integer.parseInt(uId) == Public_Data.activeChatUserId) {
                        callGetUserPresence(RoosterConnection.this, presence.getFrom().toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return rosterListener;
    }

    /**
     * No domain is added here, so callers must pass a full bare jid.
     */
    private BareJid toJid(String username) throws XmppStringprepException {
        return JidCreate.entityBareFrom(username);
    }

    /**
     * With acceptSubscriptions false, every default_group entry is sent an unsubscribed presence
     * and removed. A NullPointerException, for example with no live connection, is only printed.
     */
    private void updateSubscriptionMode() {
        try {
            roster().setSubscriptionMode(acceptSubscriptions ? Roster.SubscriptionMode.accept_all :
                    Roster.SubscriptionMode.reject_all);
            if (!acceptSubscriptions) {

                unsubscribeDefaultGroup();
            }
            Logger.log("LastActivity is ", acceptSubscriptions);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void unsubscribeDefaultGroup() {
        String defaultGroup = "default_group";
        try {
            RosterGroup defaultRosterGroup = roster().getGroup(defaultGroup);
            if (defaultRosterGroup != null) {
                Collection<RosterEntry> ds = defaultRosterGroup.getEntries();
                if (ds != null) {
                    // Each entry is told it is unsubscribed before it is removed from the group.
                    for (RosterEntry d : ds) {
                        sendUnsubscribed(d.getJid());
                        defaultRosterGroup.removeEntry(d);
                    }
                }
            }
        } catch (SmackException.NoResponseException e1) {
            logSmackError(e1, "unSubscribeAddedUsers");
            e1.printStackTrace();
        } catch (XMPPException.XMPPErrorException e1) {
            logSmackError(e1, "unSubscribeAddedUsers");
            e1.printStackTrace();
        } catch (SmackException.NotConnectedException e1) {
            logSmackError(e1, "unSubscribeAddedUsers");
            resetConfig();
            e1.printStackTrace();
        } catch (InterruptedException e1) {
            logSmackError(e1, "unSubscribeAddedUsers");
            e1.printStackTrace();
        }
    }

    /**
     * Sends an unsubscribed presence to one contact. A lost connection also calls resetConfig.
     */
    private void sendUnsubscribed(BareJid receiver) {
        Presence unSubscribeRequest = new Presence(Presence.Type.unsubscribed);
        unSubscribeRequest.setTo(receiver);
        try {
            xmppConnection.sendStanza(unSubscribeRequest);
        } catch (SmackException.NotConnectedException e) {
            logSmackError(e, "unSubscribeUserFromRosterGroup");
            e.printStackTrace();
            resetConfig();
        } catch (InterruptedException e) {
            logSmackError(e, "unSubscribeUserFromRosterGroup");
            e.printStackTrace();
        } catch (NullPointerException e) {
            logSmackError(e, "unSubscribeUserFromRosterGroup");
            e.printStackTrace();
        }
    }

    /**
     * Adds a full bare jid to the white_group roster group, then reports success or the error to
     * the listener.
     */
    private void addUserToWhiteList(String uId) {
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(uId);
            roster().createEntry(jid, uId, new String[]{"white_group"});
            if (getListener() != null) {
                getListener().onComplete();
            }
        } catch (Exception e) {
            if (getListener() != null) {
                getListener().onError(e);
            }
            e.printStackTrace();
        }

    }

    /**
     * Writes the throwable's string form to the app logger, without its stack trace.
     */
    public static void logThrowable(Throwable t) {
        logError(t);
    }

    private static void logError(Throwable throwable) {
        Logger.log(throwable.toString());
    }

    /**
     * Attaches the single cached listener from getRosterListener to the current roster.
     */
    private void registerXmppListeners() {
        roster().addRosterListener(getRosterListener());
    }

    /**
     * True only when the shared connection exists, is connected and has a user jid. Smack sets
     * that jid once login has bound a resource.
     */
    private boolean hasUser() {
        if (xmppConnection == null) {
            return false;
        }
        if (!xmppConnection.isConnected()) {
            return false;
        }
        return (xmppConnection.getUser() != null);
    }

    /**
     * The callbacks here store these values in RoosterConnectionService.connectionState. Only
     * CONNECTED lets sendMessageNow and blockOrUnblockUser go ahead.
     */
    public enum ConnectionState {
        CONNECTED,
        AUTHENTICATED,
        CONNECTING,
        DISCONNECTING,
        DISCONNECTED
    }

    public enum LoggedInState {
        LOGGED_IN,
        LOGGED_OUT
    }

}
