/*
 * Runs one XMPP client session for the app on top of Smack. connect() builds a TCP connection,
 * registers this object as its connection listener along with acknowledgement, incoming-chat,
 * async message and ping-failure listeners plus a broadcast receiver, and then logs in with the
 * session's user id and token. Once authenticated, it publishes the connected state, drains
 * server-stored offline messages in batches into the private-message content provider and later
 * resends unconfirmed rows. Incoming chat messages are routed by their subject, parsed as an
 * XMPPMessageType, to save, edit, delete, seen or chat-state handling, while outgoing work arrives
 * as broadcast intents and goes through sendMessage. Connection state lives in a static field of
 * RoosterConnectionService and results go to one static ConnectionCallback; disconnect() drops the
 * connection, receiver and cached managers, so connect() is needed again before further use.
 */
package ir.melvono.baham.network;

import app.helpers.Logger;

import app.helpers.AppHelper;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.classes.EditedMessage;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.classes.MUC_StanzaMessage;
import ir.melvono.baham.model.PV_Message;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.enums.XMPPMessageType;
import ir.melvono.baham.interfaces.ConnectionCallback;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import app.notification.NotificationHelper;
import app.notification.NotificationItem;
import app.notification.PendingActionRequest;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.enums.SmackRequestType;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import app.chat.ChatStanzaListener;
import app.api.ApiService;
import app.helpers.ErrorHandler;
import ir.melvono.baham.smack.BahamChatState;
import ir.melvono.baham.smack.ChatStateExtension;
import app.helpers.AnalyticsLogger;
import app.api.SubscriptionSettings;
import app.database.ChatRepository;
import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.util.utils.AppUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.muc.MucMessageHandler;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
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
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.offline.OfflineMessageHeader;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.json.JSONException;
import org.json.JSONObject;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;
import ir.melvono.baham.data.remote.RoosterConnection.ConnectionState;
import ir.melvono.baham.services.RoosterConnectionService;

/**
 * Serves as its own Smack ConnectionListener: connected, authenticated and the two close callbacks
 * write RoosterConnectionService.connectionState, and sendMessageNow and blockContacts2 refuse to
 * touch the network unless that state is CONNECTED.
 */
public class RoosterConnection implements ConnectionListener {
    /**
     * Static, so one callback is shared by every instance; setCallback replaces it, clearCallback
     * and the stopRosterListener request null it, and every use below checks for null first
     * because it can be cleared between calls.
     */
    private static ConnectionCallback callback = null;
    private final Context context;
    /**
     * Read once from UserSession at construction, so a later change of session does not reach this
     * instance; connect() logs in only when both values are non-empty.
     */
    private final CharSequence username;
    private final String password;
    /**
     * When true the session is a short sync: fetchOfflineMessages skips sending presence,
     * startSync schedules disconnect 3000 ms later, and disconnect turns it off and disables XMPP
     * when the app is in the background.
     */
    private boolean reconnectEnabled;
    /**
     * Null before connect() and after disconnect(); most network paths check it, and a
     * NotConnectedException anywhere leads to stopService.
     */
    private XMPPTCPConnection xmppConnection;
    private BroadcastReceiver receiver;
    /**
     * chatManager and roster are cached against the current connection and nulled by disconnect,
     * so the next lazy getter binds them to the new connection.
     */
    private ChatManager chatManager;
    private Roster roster;
    private RosterListener rosterListener;
    /**
     * Chooses the roster subscription mode in updateSubscriptionMode: true accepts every
     * subscription request, false rejects them and clears default_group entries; reloaded from
     * SubscriptionSettings in connect and on the notifyUserLastActivity request.
     */
    private boolean showLastActivity = false;
    private Handler mainHandler;

    /**
     * Registered by registerStanzaListener as an async listener for Message stanzas, so it runs on
     * a Smack worker thread; of what it sees, only messages carrying the chat-states extension
     * lead to an action, a broadcast from handleChatState.
     */
    private final StanzaListener stanzaListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) {
            // Kept as a type guard even though the registration filter passes only Message
            // stanzas.
            if (stanza instanceof Message) {
                try {
                    Message message = (Message) stanza;
                    if (message.getType() == Message.Type.error) {
                        String from;
                        try {
                            // Takes the local part of the sender, e.g. "42@host/phone" gives "42";
                            // a missing sender falls back to an empty string through the catch.
                            from = message.getFrom().toString().split("@")[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                            from = "";
                        }
                        // error stanzas are only inspected here, nothing is done with the result
                        if ((!message.getError().getCondition().equals(StanzaError.Condition.service_unavailable)
                                || !from.equals(String.valueOf(Public_Data.failCount)))
                                && message.getError().getCondition().equals(StanzaError.Condition.not_acceptable)) {
                            from.equals(String.valueOf(Public_Data.failCount));
                        }
                    } else if (message.getExtension("http://jabber.org/protocol/chatstates") != null) {
                        handleChatState(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only stores settings; no network work happens until connect(). The application context is
     * kept because this object registers a receiver and uses the content resolver for as long as
     * the session lives.
     */
    public RoosterConnection(Context context, boolean reconnectEnabled) {
        Log.d("RoosterConnection", "RoosterConnection Constructor called.");
        this.context = context.getApplicationContext();
        this.username = UserSession.INSTANCE.getUserId();
        this.password = UserSession.INSTANCE.getUserToken();
        this.reconnectEnabled = reconnectEnabled;
    }

    /**
     * Fetches the server block list, reduces each JID to its local part and hands the list to
     * onListReceived; triggered by the CheckBlock broadcast and runs on the thread that delivers
     * it.
     */
    private void loadBlockList() {
        if (xmppConnection != null && xmppConnection.isConnected()) {
            try {
                BlockingCommandManager blockingCommandManager = BlockingCommandManager.getInstanceFor(xmppConnection);
                List<Jid> list = null;
                // On any failure list stays null and an empty list is still delivered, so the
                // callback gets an answer either way; a lost connection additionally stops the
                // service.
                if (blockingCommandManager != null && xmppConnection != null && xmppConnection.isConnected())
                    try {
                        list = blockingCommandManager.getBlockList();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        stopService();
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                ArrayList<String> users = new ArrayList<>();
                if (list != null) {
                    for (Jid jidP : list) {
                        // e.g. "17@host" is reported as "17".
                        users.add(jidP.toString().split("@")[0]);
                    }
                }

                if (getCallback() != null)
                    getCallback().onListReceived(users);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is used only on the first call; later calls return the cached manager until
     * disconnect resets it.
     */
    private ChatManager getChatManager(XMPPTCPConnection xmppConnection) {
        if (chatManager == null) chatManager = ChatManager.getInstanceFor(xmppConnection);
        return chatManager;
    }

    private ConnectionCallback getCallback() {
        return callback;
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * entityBareFrom needs a "local@domain" string and throws XmppStringprepException for input it
     * cannot prepare.
     */
    private BareJid toJid(String jidString) throws XmppStringprepException {
        return JidCreate.entityBareFrom(jidString);
    }

    /**
     * Bound to whatever connection is current at first use; disconnect nulls it so a new session
     * gets a fresh Roster.
     */
    private Roster getRoster() {
        if (roster == null) roster = Roster.getInstanceFor(xmppConnection);
        return roster;
    }

    /**
     * Built once and reused so removeRosterListener2 removes exactly the instance
     * addRosterListener2 added.
     */
    private RosterListener getRosterListener() {
        if (rosterListener != null) return rosterListener;
        rosterListener = new RosterListener() {
            @Override
            public void entriesAdded(Collection<Jid> addresses) {

            }

            @Override
            public void entriesUpdated(Collection<Jid> addresses) {

            }

            @Override
            public void entriesDeleted(Collection<Jid> addresses) {

            }

            // Refreshes last activity when a presence comes from the user whose numeric id equals
            // Public_Data.failCount, e.g. presence from "25@host" with failCount 25 calls
            // requestLastActivity; a non-numeric local part throws in parseInt and is swallowed.
            @Override
            public void presenceChanged(Presence presence) {
                String user = presence.getFrom().toString().split("@")[0];
                try {
                    if (Integer.parseInt(user) == Public_Data.failCount) {
                        requestLastActivity(presence.getFrom().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        return rosterListener;
    }

    /**
     * Adds the user to the roster's default_group, asks the server for that user's last-activity
     * idle time, reports it through onTimeReceived and then adds the roster listener so later
     * presence changes repeat the query. Every failure is reported through onError, and a lost
     * connection also stops the service. The calls block, and both callers invoke it from a
     * non-main thread.
     */
    private void requestLastActivity(String jidOfUser) {
        try {
            BareJid jid = toJid(jidOfUser);
            // The entry goes into default_group, which removeDefaultGroupEntries empties and
            // unsubscribes when last-activity sharing is off; white_group entries from
            // addToWhiteList are kept apart.
            getRoster().createEntry(jid, jidOfUser, new String[]{"default_group"});
            long lastUsed = LastActivityManager.getInstanceFor(xmppConnection).getLastActivity(jid).getIdleTime();
            if (getCallback() != null) getCallback().onTimeReceived(lastUsed);
            addRosterListener2();
        } catch (XmppStringprepException e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            if (getCallback() != null) getCallback().onError(e);
            stopService();
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        } catch (SmackException.NotLoggedInException e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Stores one live incoming private message: the body is PV_Message JSON, which is stamped with
     * the stanza id, a status, JokeType 2, the sender id and the delay time before MessageDbWriter
     * writes it. For secret messages fromUid arrives with a "-" prefix, e.g. "-42".
     */
    private void saveReceivedMessage(Message message, String fromUid, long mTime, XMPPMessageType messageType) {
        Gson gson = new GsonBuilder().create();
        // A body that is not PV_Message JSON makes fromJson throw out of this method, and
        // onIncomingMessage does not catch it.
        PV_Message pv_message = gson.fromJson(message.getBody(), new TypeToken<PV_Message>() {
        }.getType());
        pv_message.setStanzaId(message.getStanzaId());

        if (messageType.equals(XMPPMessageType.SecretChatRequest)) {
            // For a secret chat request, looks for existing rows owned by this sender's id to
            // choose the status.
            Cursor cursor = context.getContentResolver().query(BahamContentProvider.privateMessageUri, new String[]{"_id"}, "MessageOwnerID=?", new String[]{fromUid}, null);
            try {
                // No row yet gives status 1 and an existing conversation gives status 3; every
                // other message type gets 1.
                if (cursor == null || cursor.getCount() < 1)
                    pv_message.setStatus(1);
                else pv_message.setStatus(3);
            } finally {
                if (cursor != null) cursor.close();
            }
        } else pv_message.setStatus(1);

        pv_message.setJokeType(2);
        pv_message.setUID(fromUid);
        pv_message.setMTime(String.valueOf(mTime));
        MessageDbWriter.perform(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(pv_message, true), true, true))
                .executeIgnoringResult(null);
        // An accepted chat clears the pending chat request for that user in the PV conversation.
        if (pv_message.isChatAccepted()) ChatRepository.Companion.instance().clearChatRequest(pv_message.getUID(), ConversationType.PV);
    }

    /**
     * Routes one batch of offline messages. Conference invitations and group messages go to
     * MucMessageHandler. Chat messages and long secret bodies are buffered as PendingMessage and
     * written together by storeMessages after the loop. Edits, deletes, seen receipts and short
     * secret acknowledgements are applied immediately, and messages from the user's own id are
     * skipped.
     */
    private void handleOfflineMessages(List<Message> offline_messages) {
        ArrayList<PendingMessage> pendingMessages = new ArrayList<>();
        String user;
        for (Message message : offline_messages) {
            // Matches messages carrying an "x" element in the jabber:x:conference namespace; these
            // skip the rest of the loop.
            StanzaExtensionFilter filter = new StanzaExtensionFilter("x", "jabber:x:conference");

            boolean isGroup = filter.accept(message);

            if (isGroup) {
                MucMessageHandler.INSTANCE.processStanza(message);
                continue;
            }

            String f_jid = message.getFrom().toString();
            // t is the sender from the '@' onward, e.g. "5@conf" gives "@conf", or empty when
            // there is no '@'; it is compared with XMPPConfig.MUCAddress below.
            String t = f_jid.lastIndexOf('@') >= 0 ? f_jid.substring(f_jid.lastIndexOf('@')) : "";

            String from = message.getFrom().toString().split("@")[0];

            boolean isOfflineGroupMessage = t.equals(XMPPConfig.MUCAddress);

            if (isOfflineGroupMessage) {
                // Overwriting the subject forces the switch below onto MUC_OfflineMessage whatever
                // subject the message had.
                message.setSubject(XMPPMessageType.MUC_OfflineMessage.toString());
                user = message.getFrom().toString().split("@")[0];
            } else user = message.getFrom().toString().split("@")[0];

            // contentEquals is used because username is a CharSequence; e.g. with username "12", a
            // message from "12@host" is skipped.
            if (from.contentEquals(username)) continue;

            XMPPMessageType messageType;
            messageType = XMPPMessageType.Unknown;

            long mTime = 0L;
            // The delay element carries the time the server stored the message; mTime stays 0 when
            // it is absent or cannot be read.
            DelayInformation timestamp = message.getExtension("delay", "urn:xmpp:delay");
            if (timestamp != null) {
                try {
                    mTime = timestamp.getStamp().getTime();
                } catch (Exception e) {
                }
            }

            // A null or unrecognised subject leaves Unknown, which matches no case, so the message
            // is dropped.
            try {
                messageType = XMPPMessageType.valueOf(message.getSubject());
            } catch (Exception e) {
            }

            switch (messageType) {
                case EditMessage:
                    editMessage(message.getBody());
                    break;
                case Chat:
                    pendingMessages.add(new PendingMessage(message, user, mTime));
                    break;
                case SecretChatRequest:
                    // Replies after 4000 ms on the main handler with a Secret message whose body
                    // is the request's stanza id; sendMessage then moves the send off the main
                    // thread. There is no break, so the body is also handled as a Secret message.
                    getMainHandler().postDelayed(() -> sendSecretChat(message), 4000);
                    // the request body is then handled like a secret message
                case Secret:
                    // A body over 15 characters is treated as message JSON and buffered under the
                    // negative id, e.g. user "42" is stored as "-42"; a shorter body is taken as
                    // the stanza id of a message this user sent, as sendSecretChat sends, and that
                    // row's MessageDeliver becomes 2.
                    if (message.getBody().length() > 15) {
                        pendingMessages.add(new PendingMessage(message, "-" + user, mTime));
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("MessageDeliver", 2);
                        context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{String.valueOf(message.getBody())});
                    }

                    break;
                case DeleteMessage:
                    // The body is a comma-separated list of stanza ids, parsed by splitStanzaIds.
                    deleteMessages(message.getBody(), user);
                    break;
                case Seen:
                    markSeen(message);
                    break;
                case MUC_OfflineMessage:
                    // The group message travels as a pubsub event; MucMessageHandler reads its items
                    // and stores them.
                    MucMessageHandler.INSTANCE.processStanza(message);
                    break;
            }
        }
        // Buffered messages are written in one batch only when at least one was collected.
        if (pendingMessages.size() > 0) storeMessages(pendingMessages);
    }

    /**
     * Runs on the worker thread started by blockContacts2 and sends one block or unblock command
     * for the whole list. An empty list sends nothing yet still reports onResult(true); any
     * failure or a missing connection reports false through rollbackBlock.
     */
    private void blockOrUnblockContacts(List list, BlockAction action) {
        try {
            if (list.size() > 0) {
                // Reads the field once, so a disconnect that nulls it on another thread cannot
                // swap the connection between the check and the call.
                XMPPTCPConnection connection = xmppConnection;
                if (connection == null || !connection.isConnected()) {
                    rollbackBlock(action);
                    return;
                }
                if (action == BlockAction.Block)
                    BlockingCommandManager.getInstanceFor(connection).blockContacts(list);
                else BlockingCommandManager.getInstanceFor(connection).unblockContacts(list);
            }
            if (getCallback() != null) getCallback().onResult(true);
        } catch (SmackException.NoResponseException e) {
            rollbackBlock(action);
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            rollbackBlock(action);
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            rollbackBlock(action);
            stopService();
            e.printStackTrace();
        } catch (InterruptedException e) {
            rollbackBlock(action);
            e.printStackTrace();
        }
    }

    /**
     * Reports the same onResult(false) to the callback for either action; no local state is
     * touched here.
     */
    private void rollbackBlock(BlockAction action) {
        if (getCallback() != null) {
            if (action == BlockAction.Block) getCallback().onResult(false);
            else getCallback().onResult(false);
        }
    }

    /**
     * Runs on the worker thread from startSync and scans private-message rows still at
     * MessageDeliver 0 that already have a stanza id. Rows with MessageType 2 and Status 3 get
     * their Seen receipt sent again to the row's owner; other rows are rebuilt as a PV_Message
     * with the local user as sender and resent as Chat or Secret.
     */
    private void resendQueuedMessages() {

        String messageInfo = "";
        String[] projection = new String[]{
                "_id",
                "MessageOwnerID",
                "MessageText",
                "MessageTime",
                "MessageOwnerPic",
                "MessagePic",
                "MessageOwnerName",
                "FSize",
                "FLenght",
                "MessageType",
                "FTitle",
                "MessageDeliver",
                "JokeSticker",
                "JokeOrder",
                "mType",
                "Content",
                "ScreenShot",
                "Extra_Data",
                "MRealURl",
                "Status",
                "StanzaID"
        };

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(BahamContentProvider.privateMessageUri, projection, "MessageDeliver=? AND StanzaID<>?", new String[]{"0", ""}, null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Kept only so the analytics log below can report how many rows were being
                // processed when a failure happened.
                messageInfo = String.valueOf(cursor.getCount());
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String uid = cursor.getString(cursor.getColumnIndex("MessageOwnerID"));
                    boolean isOutMessage = cursor.getInt(cursor.getColumnIndex("MessageType")) == 2;
                    if (isOutMessage) {
                        boolean isSeen = cursor.getInt(cursor.getColumnIndex("Status")) == 3;
                        if (isSeen) {
                            String StanzaId = cursor.getString(cursor.getColumnIndex("StanzaID"));
                            Log.w("RoosterConnection", " Send  Seen Again To " + cursor.getString(cursor.getColumnIndex("MessageOwnerID")) + " StanzaID : " + StanzaId);
                            sendMessage(StanzaId, uid, XMPPMessageType.Seen);
                        }
                    } else {
                        PV_Message message = new PV_Message();
                        message.setUID(UserSession.INSTANCE.getUserId());
                        message.setUPic(UserSession.getAccessToken());
                        message.setUName(UserSession.INSTANCE.getUserName());
                        message.setMessage(cursor.getString(cursor.getColumnIndex("MessageText")));
                        message.setMID(cursor.getString(cursor.getColumnIndex("_id")));
                        message.setExtra_data(cursor.getString(cursor.getColumnIndex("Extra_Data")));
                        message.setFTitle(cursor.getString(cursor.getColumnIndex("FTitle")));
                        message.setFLenght(cursor.getString(cursor.getColumnIndex("FLenght")));
                        message.setFSize(cursor.getString(cursor.getColumnIndex("FSize")));
                        message.setMPic(cursor.getString(cursor.getColumnIndex("MRealURl")));
                        message.setSticker(cursor.getString(cursor.getColumnIndex("JokeSticker")));
                        // Resends only rows that have an MRealURl or an FSize of at most one
                        // character, e.g. FSize "0" with no picture is resent while FSize "2048"
                        // with no picture is skipped.
                        if (!message.getMPic().isEmpty() || message.getFSize().length() <= 1) {
                            // Negative owner ids mark secret chats: "-42" goes out as Secret and
                            // sendMessageNow strips the "-" to address user 42. A non-numeric id
                            // throws here and ends the scan through the catch below.
                            if (Long.parseLong(uid) < 0) {
                                sendMessage(message, uid, XMPPMessageType.Secret);
                            } else {
                                sendMessage(message, uid, XMPPMessageType.Chat);
                            }
                            Log.w("RoosterConnection", " Send  msg again " + cursor.getString(cursor.getColumnIndex("MessageText")));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One failing row stops the whole scan; the remaining rows wait for the next sync.
            AnalyticsLogger.logErrorWithMessage("RoosterConnection", "CheckMessagesInQueue", "messageCount = " + messageInfo + " ***\n" + e.getMessage(), null);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Drains offline storage with flexible retrieval: checks support, reads the count and the
     * headers, then fetches up to 20 messages per request, hands each batch to
     * handleOfflineMessages and deletes those nodes from the server afterwards. Finally, outside
     * reconnect mode, it applies the subscription mode and sends the available presence that
     * connect() held back with setSendPresence(false). Started through fetchOfflineAsync after
     * authentication.
     */
    private void fetchOfflineMessages() {
        try {
            if (xmppConnection != null) {
                boolean isSupported = false;
                int messageCount = 0;
                OfflineMessageManager offlineMessageManager = OfflineMessageManager.getInstanceFor(xmppConnection);
                try {
                    // If the support query fails, isSupported stays false and no retrieval is
                    // tried.
                    isSupported = offlineMessageManager.supportsFlexibleRetrieval();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    stopService();
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (xmppConnection != null && isSupported)
                    try {
                        messageCount = offlineMessageManager.getMessageCount();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        stopService();
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                if (xmppConnection != null && isSupported && messageCount > 0) {

                    List<String> nodes = new ArrayList<>();

                    List<OfflineMessageHeader> list = null;
                    try {
                        list = offlineMessageManager.getHeaders();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        stopService();
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (list != null)
                        while (list.size() > 0) {

                            // Batches are at most 20 nodes, e.g. 45 headers are fetched as 20, 20
                            // and 5.
                            int size = list.size() < 20 ? (list.size()) : 20;

                            nodes.clear();

                            for (int i = 0; i < size; i++) {
                                // Always reads index 0 and removes it, so each pass consumes the
                                // front of the list and the while loop ends when it is empty; the
                                // header stamp is the node value that getMessages and
                                // deleteMessages take.
                                nodes.add(list.get(0).getStamp());
                                list.remove(0);
                            }

                            List<Message> offline_messages = null;
                            try {
                                offline_messages = offlineMessageManager.getMessages(nodes);
                            } catch (SmackException.NoResponseException e) {
                                e.printStackTrace();
                            } catch (XMPPException.XMPPErrorException e) {
                                e.printStackTrace();
                            } catch (SmackException.NotConnectedException e) {
                                stopService();
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A failed or empty fetch skips deletion, so those nodes remain stored
                            // on the server.
                            if (offline_messages != null && offline_messages.size() > 0) {

                                handleOfflineMessages(offline_messages);

                                try {
                                    // Deletion follows handling, so a batch is removed from the
                                    // server only after it has been processed without an exception
                                    // escaping.
                                    offlineMessageManager.deleteMessages(nodes);
                                } catch (SmackException.NoResponseException e) {
                                    e.printStackTrace();
                                } catch (XMPPException.XMPPErrorException e) {
                                    e.printStackTrace();
                                } catch (SmackException.NotConnectedException e) {
                                    stopService();
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                }
                try {
                    if (xmppConnection != null) {
                        // In reconnect mode no presence is sent, so the short sync session never
                        // announces itself as available.
                        if (!reconnectEnabled) {
                            updateSubscriptionMode();
                            xmppConnection.sendStanza(new Presence(Presence.Type.available));
                            if (Public_Data.failCount != 0) addRosterListener2();
                        }
                    }
                } catch (SmackException.NotConnectedException e) {
                    stopService();
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Smack's stanza-acknowledged listener when the server confirms a sent stanza.
     * Delivery-tracked types mark their row as sent, and Chat and Secret messages also go to
     * notifySecretChat. A stanza that is not a Message fails the cast, is treated as Unknown and
     * changes nothing.
     */
    private void onMessageAcknowledged(Stanza packet) {
        XMPPMessageType messageType;
        messageType = XMPPMessageType.Unknown;
        try {
            messageType = XMPPMessageType.valueOf(((Message) packet).getSubject());
        } catch (Exception e) {
        }
        Log.d("RoosterConnection", "MSG SENT : " + packet.getStanzaId());

        if (messageType == XMPPMessageType.Chat ||
                messageType == XMPPMessageType.Seen ||
                messageType == XMPPMessageType.Secret ||
                messageType == XMPPMessageType.SecretChatRequest) {
            ContentValues values = new ContentValues();
            values.put("MessageDeliver", 1); //success sent
            // MessageDeliver 2 is excluded so an acknowledgement that arrives after the seen
            // receipt cannot move a row back from 2 to 1.
            context.getContentResolver().update(BahamContentProvider.privateMessageUri,
                    values,
                    "StanzaID=? AND MessageDeliver<>?",
                    new String[]{String.valueOf(packet.getStanzaId()), "2"});

            if (messageType == XMPPMessageType.Chat || messageType == XMPPMessageType.Secret) {
                notifySecretChat(packet);
            }
        }
    }

    /**
     * Sends a Secret message addressed to the request's sender whose body is the request's stanza
     * id; the receiver marks its own row with that stanza id as MessageDeliver 2.
     */
    private void sendDelayedSecret(Message message) {
        sendMessage(message.getStanzaId(), message.getFrom().toString(), XMPPMessageType.Secret);
    }

    /**
     * Called by ChatManager for each incoming chat message while connected. Unlike the offline
     * path, chat messages are saved one by one, and a secret chat request is answered at once when
     * the service is CONNECTED or after 4000 ms otherwise.
     */
    private void onIncomingMessage(EntityBareJid jid, Message message, Chat chat) {
        Logger.log(message.getBody());
        XMPPMessageType messageType;
        messageType = XMPPMessageType.Unknown;
        long mTime = 0L;
        DelayInformation timestamp = message.getExtension("delay", "urn:xmpp:delay");
        // A live message without a delay element keeps mTime 0.
        if (timestamp != null) mTime = timestamp.getStamp().getTime();
        try {
            messageType = XMPPMessageType.valueOf(message.getSubject());
        } catch (Exception e) {
        }
        // The sender's local part, e.g. "42" from "42@host/phone"; secret messages are stored
        // under it with a "-" prefix.
        String user_id = message.getFrom().toString().split("@")[0];

        switch (messageType) {
            case Chat:
                saveReceivedMessage(message, user_id, mTime, messageType);
                break;
            case ChatState:
                handleChatState(message);
                break;
            case EditMessage:
                editMessage(message.getBody());
                break;
            case DeleteMessage:
                deleteMessages(message.getBody(), user_id);
                break;
            case Seen:
                markSeen(message);
                break;
            case SecretChatRequest:
                // The reply is sent directly only when connected, because sendMessageNow drops
                // anything sent while the state is not CONNECTED.
                if (RoosterConnectionService.getConnectionState() != ConnectionState.CONNECTED) {
                    getMainHandler().postDelayed(() -> sendDelayedSecret(message), 4000);
                } else {
                    sendMessage(message.getStanzaId(), message.getFrom().toString(), XMPPMessageType.Secret);
                }
                // the request body is then handled like a secret message
            case Secret:
                // Same 15-character split as the offline path: longer bodies are stored as
                // messages under "-" plus the id, and shorter ones mark the sent row whose stanza
                // id they carry as MessageDeliver 2.
                if (message.getBody().length() > 15) {
                    saveReceivedMessage(message, "-" + user_id, mTime, messageType);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("MessageDeliver", 2);
                    context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{String.valueOf(message.getBody())});
                }
                break;
        }
    }

    /**
     * Registered in connect(); a failed ping ends the session through stopService.
     */
    private void onPingFailed() {
        stopService();
        Logger.log("pingFailed");
    }

    /**
     * Fires after login succeeds. The state becomes CONNECTED first, so sendMessageNow accepts the
     * replies and resends triggered here; offline messages are fetched in the background at once
     * and startSync runs 2000 ms later on the main looper.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        RoosterConnectionService.connectionState = ConnectionState.CONNECTED;
        Log.d("RoosterConnection", "Authenticated Successfully");
        // UID "-1" marks a connection-wide event on MESSAGE_ACTION, where handleChatState puts a
        // real user id.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").putExtra("Action", BahamChatState.Connected).putExtra("UID", "-1"));
        if (getCallback() != null) getCallback().onChatStateChanged(BahamChatState.Connected);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::startSync, 2000);
        fetchOfflineAsync();
    }

    /**
     * Fires once the stream is open but before login, so the state is only CONNECTING and
     * sendMessageNow still refuses to send.
     */
    @Override
    public void connected(XMPPConnection connection) {
        RoosterConnectionService.connectionState = ConnectionState.CONNECTING;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").putExtra("Action", BahamChatState.Connected).putExtra("UID", "-1"));
        Log.d("RoosterConnection", "Connected Successfully");
    }

    /**
     * Normal close: only the callback hears about it, and no broadcast is sent.
     */
    @Override
    public void connectionClosed() {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        if (getCallback() != null) getCallback().onChatStateChanged(BahamChatState.Connecting);
    }

    /**
     * Unexpected close: listeners on MESSAGE_ACTION and the callback are both told the app is
     * connecting again.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").putExtra("Action", BahamChatState.Connecting).putExtra("UID", "-1"));
        Log.d("RoosterConnection", "ConnectionClosedOnError, error " + e);
        if (getCallback() != null) getCallback().onChatStateChanged(BahamChatState.Connecting);
    }

    /**
     * Accepts one id or a comma-separated list, e.g. "5,9" becomes two JIDs with
     * XMPPConfig.XMPPServerAddress appended to each, and runs the block command on a new thread.
     * Returns without any callback result when the state is not CONNECTED or u is null; ids in a
     * list that fail JID preparation are skipped.
     */
    private void blockContacts2(String u, BlockAction action) {
        if (RoosterConnectionService.connectionState != ConnectionState.CONNECTED || u == null) {
            return;
        }
        List<Jid> list = new ArrayList<>();
        try {
            if (u.contains(",")) {

                String[] parts = u.split(",");

                for (String s :
                        parts) {
                    try {
                        list.add(JidCreate.from(s + XMPPConfig.XMPPServerAddress));
                    } catch (XmppStringprepException e) {
                        e.printStackTrace();
                    }
                }
            } else
                list.add(JidCreate.from(!u.contains(XMPPConfig.XMPPServerAddress) ? u + XMPPConfig.XMPPServerAddress : u));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        new Thread(() -> blockOrUnblockContacts(list, action)).start();
    }

    /**
     * Same reply as sendDelayedSecret: a Secret message to the request's sender carrying the
     * request's stanza id.
     */
    private void sendSecretChat(Message message) {
        sendMessage(message.getStanzaId(), message.getFrom().toString(), XMPPMessageType.Secret);
    }

    /**
     * Runs on the main looper 2000 ms after authentication; the resend scan gets its own thread
     * because it queries the content provider and sends.
     */
    private void startSync() {
        new Thread(() -> resendQueuedMessages()).start();
        if (reconnectEnabled) {
            // In reconnect mode the session lives only long enough to resend, then disconnects
            // 3000 ms later; new Handler() binds to the main looper because startSync runs there.
            new Handler().postDelayed(this::disconnect, 3000);
        }
    }

    /**
     * Entry point for the background thread that sendMessage starts; it only forwards.
     */
    private void sendMessageAsync(Object packet, String msTo, XMPPMessageType messageType) {
        sendMessageNow(packet, msTo, messageType);
    }

    /**
     * Broadcasts a chat state for the sender on MESSAGE_ACTION. The state name comes from the
     * chat-state element's name, or from the body when there is no such element; a name that is
     * not a BahamChatState constant makes valueOf throw to the caller.
     */
    private void handleChatState(Message message) {
        if (message.getType() != Message.Type.error) {
            NamedElement chatState = message.getExtension("http://jabber.org/protocol/chatstates");

            String UID = message.getFrom().toString().split("@")[0];
            BahamChatState bahamChatState = BahamChatState.valueOf(chatState != null ? chatState.getElementName() : message.getBody());
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_ACTION").putExtra("Action", bahamChatState).putExtra("UID", UID));
        }
    }

    /**
     * Removing before adding keeps repeated registrations from adding the listener twice to the
     * same connection.
     */
    private void registerStanzaListener() {
        try {
            // for chatState
            StanzaTypeFilter messageFilter = new StanzaTypeFilter(Message.class);
            if (stanzaListener != null) xmppConnection.removeAsyncStanzaListener(stanzaListener);
            if (stanzaListener != null)
                xmppConnection.addAsyncStanzaListener(stanzaListener, messageFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the user's roster entry; any exception, such as one from an invalid jid or a missing
     * entry, is reported through onError instead of onComplete.
     */
    private void removeFromWhiteList(String jid) {
        try {
            BareJid jidSms = toJid(jid);
            getRoster().removeEntry(getRoster().getEntry(jidSms));
            if (getCallback() != null) getCallback().onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            if (getCallback() != null) getCallback().onError(e);
        }
    }

    /**
     * Smack sends are network I/O, which Android does not allow on the main thread, so a call from
     * the main looper spawns a thread; calls already on a worker thread send inline.
     */
    private void sendMessage(Object packet, String msTo, XMPPMessageType messageType) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Runnable r = () -> sendMessageAsync(packet, msTo, messageType);
            Thread t = new Thread(r);
            t.start();
        } else {
            sendMessageNow(packet, msTo, messageType);
        }
    }

    /**
     * Silently drops the request when there is no recipient, no connection, or the state is not
     * CONNECTED; only the connected-but-no-recipient case is logged to analytics with the body.
     * Otherwise it builds one chat message whose subject is the type name, fills its body per type
     * and sends it.
     */
    private void sendMessageNow(Object packet, String msTo, XMPPMessageType messageType) {
        if (msTo == null || xmppConnection == null || RoosterConnectionService.getConnectionState() != ConnectionState.CONNECTED) {
            if (xmppConnection != null && RoosterConnectionService.getConnectionState() == ConnectionState.CONNECTED)
                try {
                    AnalyticsLogger.logErrorWithMessage("RoosterConnection", "RoosterConnection Error", "jid = null , body is " + (packet instanceof String ? (String) packet : new Gson().toJson(packet)), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return;
        }
        // A leading "-" marks a secret-chat user id; e.g. "-42" is addressed to user 42.
        if (msTo.startsWith("-")) {
            msTo = msTo.substring(1);
        }

        EntityBareJid jid = null;
        try {
            // Bare ids get the server suffix, e.g. "42" becomes "42" followed by
            // XMPPConfig.XMPPServerAddress; values already containing it are used as they are. A
            // failed preparation leaves jid null and nothing is sent.
            jid = JidCreate.entityBareFrom(!msTo.contains(XMPPConfig.XMPPServerAddress) ? msTo + XMPPConfig.XMPPServerAddress : msTo);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        if (jid != null)
            try {
                Chat chat = getChatManager(xmppConnection).chatWith(jid);

                Message message = new Message(jid, Message.Type.chat);
                // A missing b_type extra arrives here as null and is sent as Unknown.
                if (messageType == null) messageType = XMPPMessageType.Unknown;
                // Chat states go out without a subject; receivers drop them in onIncomingMessage
                // and handle them in stanzaListener through the extension.
                if (messageType != XMPPMessageType.ChatState)
                    message.setSubject(messageType.toString());
                switch (messageType) {
                    case Chat:
                        message.setBody(new Gson().toJson(packet));
                        String messageId = String.valueOf(((PV_Message) packet).getMID());
                        // The new Message already has its stanza id, so the local row with _id =
                        // MID is updated before sending; acknowledgements, seen receipts and
                        // deletions later find the row by this id.
                        updateStanzaId(messageId, message.getStanzaId());
                        scheduleMediaDownload((PV_Message) packet);
                        break;
                    case Seen:
                        // A Seen receipt reuses the stanza id of the message being acknowledged,
                        // so the sender's markSeen matches its own row; when the server
                        // acknowledges this receipt, onMessageAcknowledged also updates the local
                        // row with that id unless it is already at 2.
                        message.setStanzaId((String) packet);
                        message.setBody("");
                        break;
                    case DeleteMessage:
                    case EditMessage:
                        message.setBody((String) packet);
                        break;
                    case Secret:
                    case SecretChatRequest:

                        // A full secret message is sent with its picture path replaced by the
                        // compressed copy and its row's stanza id updated; any other packet, such
                        // as a stanza-id reply, is cast to String and sent as the body.
                        if (packet instanceof PV_Message) {
                            PV_Message new_msg = (PV_Message) packet;
                            new_msg.setMPic(AppUtils2.getInstance().getCompressedImagePath(context, new_msg.getMPic()));
                            String messageId2 = String.valueOf(new_msg.getMID());
                            updateStanzaId(messageId2, message.getStanzaId());
                            message.setBody(new Gson().toJson(new_msg));
                        } else {
                            message.setBody((String) packet);
                        }
                        break;

                    case ChatState:
                        // packet.toString() must name a BahamChatState constant, otherwise valueOf
                        // throws before anything is sent.
                        message.addExtension(new ChatStateExtension(BahamChatState.valueOf(packet.toString())));
                        break;

                    case Unknown:

                        // A packet that is not a String fails the cast, the failure is ignored and
                        // the message is sent without a body.
                        try {
                            message.setBody((String) packet);
                        } catch (Exception e) {
                        }

                        break;

                }

                // Losing the connection during a send stops the service; an interrupt only drops
                // this one message.
                chat.send(message);

                if (messageType != XMPPMessageType.ChatState)
                    Log.d("RoosterConnection", "MSG send : " + message.getStanzaId());

            } catch (SmackException.NotConnectedException e) {
                stopService();
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    /**
     * Static, so the last caller's callback receives results from every instance.
     */
    public static void setCallback(ConnectionCallback callback_) {
        callback = callback_;
    }

    /**
     * The sender of a Seen receipt sets its stanza id to the acknowledged message's id, so this
     * matches the original sent row.
     */
    private void markSeen(Message message) {
        ContentValues values = new ContentValues();
        values.put("MessageDeliver", 2); //seen by target user
        Logger.log("Received Seen : " + message.getStanzaId());
        context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{message.getStanzaId()});
    }

    /**
     * Writes the outgoing stanza id onto the row with this _id; called just before the message is
     * sent.
     */
    private void updateStanzaId(String messageId, String stanzaIDNew) {
        ContentValues values = new ContentValues();
        values.put("StanzaID", stanzaIDNew);
        context.getContentResolver().update(BahamContentProvider.privateMessageUri, values,
                "_id=?",
                new String[]{messageId});
    }

    /**
     * Registers a receiver for the app's internal actions; it is created anew on every connect()
     * and unregistered in disconnect(). onReceive runs on the main thread, so sends, block
     * commands and last-activity queries are pushed to other threads, while the other requests run
     * inline.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.log(action);
                if (action != null) {
                    switch (action) {
                        case "ir.melvono.baham.sendmessage":
                            // b_body is the payload, b_to the recipient id and b_type the
                            // XMPPMessageType; a null type is sent as Unknown.
                            sendMessage(intent.getSerializableExtra("b_body"), intent.getStringExtra("b_to"), (XMPPMessageType) intent.getSerializableExtra("b_type"));
                            break;
                        case "ir.melvono.baham.block":
                            blockContacts2(intent.getStringExtra("b_user"), (BlockAction) intent.getSerializableExtra("b_type"));
                            break;
                        case "ir.melvono.baham.CheckBlock":
                            loadBlockList();
                            break;
                        case "ir.melvono.baham.smackRequest":
                            SmackRequestType type = (SmackRequestType) intent.getSerializableExtra("request_type");
                            if (type != null) {
                                switch (type) {
                                    case notifyUserLastActivity:
                                        // Reloads the preference before applying it, so the roster
                                        // follows the current setting.
                                        showLastActivity = new SubscriptionSettings().isAcceptAll();
                                        updateSubscriptionMode();
                                        break;
                                    case getUserLastActivity:
                                        String jid = intent.getStringExtra("request_data");
                                        new Thread(() -> requestLastActivity(jid)).start();
                                        break;
                                    case stopRosterListener:
                                        // Besides removing the roster listener, this also clears
                                        // the shared callback.
                                        removeRosterListener2();
                                        break;
                                    case addUserToWhiteList:
                                        String jid2 = intent.getStringExtra("request_data");
                                        addToWhiteList(jid2);
                                        break;
                                    case removeUserFromWhiteList:
                                        String jid3 = intent.getStringExtra("request_data");
                                        removeFromWhiteList(jid3);
                                        break;
                                    case SecretChatRequest:
                                        Object object = intent.getSerializableExtra("request_data");
                                        sendMessage(object, intent.getStringExtra("b_to"), XMPPMessageType.SecretChatRequest);
                                        break;
                                    case SecretChat:
                                        Object object1 = intent.getSerializableExtra("request_data");
                                        sendMessage(object1, intent.getStringExtra("b_to"), XMPPMessageType.Secret);
                                        break;
                                }
                            }
                            break;
                        case "deleteAccount":
                            deleteAccount();
                            break;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ir.melvono.baham.sendmessage");
        filter.addAction("ir.melvono.baham.block");
        filter.addAction("ir.melvono.baham.CheckBlock");
        filter.addAction("ir.melvono.baham.ManageGroup");
        filter.addAction("ir.melvono.baham.smackRequest");
        filter.addAction("deleteAccount");

        // From Android 13 a runtime receiver must declare its export flag; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }

    /**
     * Adds the user to white_group, which removeDefaultGroupEntries leaves alone; success goes to
     * onComplete and any failure to onError.
     */
    private void addToWhiteList(String jidOfUser) {
        try {
            BareJid jid = JidCreate.entityBareFrom(jidOfUser);
            getRoster().createEntry(jid, jidOfUser, new String[]{"white_group"});
            if (getCallback() != null) getCallback().onComplete();
        } catch (Exception e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Called from requestLastActivity and after the offline fetch, so presence changes of the
     * tracked user refresh last activity.
     */
    private void addRosterListener2() {
        getRoster().addRosterListener(getRosterListener());
    }

    /**
     * Acts only while a callback is set: it removes the listener and then clears the shared
     * callback; failures are ignored.
     */
    private void removeRosterListener2() {
        try {
            if (callback != null) {
                getRoster().removeRosterListener(getRosterListener());
                callback = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts the buffered offline messages and writes them with one performAll call. A message
     * whose body fails to parse is skipped alone, so the rest of the batch is still written.
     * Unlike saveReceivedMessage, every message gets status 1, including secret chat requests.
     */
    private void storeMessages(ArrayList<PendingMessage> offlineMessages) {
        ArrayList<PV_Message> msgs = new ArrayList<>();
        for (int i = 0; i < offlineMessages.size(); i++) {
            try {
                Gson gson = new GsonBuilder().create();
                PV_Message pv_message = gson.fromJson(offlineMessages.get(i).getMessage().getBody(), new TypeToken<PV_Message>() {
                }.getType());
                pv_message.setStanzaId(offlineMessages.get(i).getMessage().getStanzaId());
                pv_message.setStatus(1);
                pv_message.setJokeType(2);
                // The stored id carries the "-" prefix for secret messages, e.g. "-42".
                pv_message.setUID(offlineMessages.get(i).getJid());
                pv_message.setMTime(String.valueOf(offlineMessages.get(i).getTime2()));
                if (pv_message.isChatAccepted()) {
                    ChatRepository.Companion.instance().clearChatRequest(pv_message.getUID(), ConversationType.PV);
                }
                msgs.add(pv_message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<MessageDbAction> actions = new ArrayList<>();
        for (PV_Message msg : msgs)
            actions.add(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(msg, true), true, true));
        MessageDbWriter.performAll(actions).executeIgnoringResult(null);
    }

    /**
     * Stops RoosterConnectionService when it is running, and disconnects this object directly
     * otherwise.
     */
    private void stopService() {
        if (XMPPConfig.isServiceRunning(RoosterConnectionService.class, context))
            context.stopService(new Intent(context, RoosterConnectionService.class));
        else disconnect();
    }

    /**
     * Reports the recipient of an acknowledged Chat or Secret message: its local part is stored as
     * ChatStanzaListener's chat id and sent through ApiService.callXmpp, with errors passed to
     * ErrorHandler.
     */
    private void notifySecretChat(Stanza packet) {
        String to = packet.getTo().toString().split("@")[0];
        ChatStanzaListener.Companion.setChatId(to);
        ApiService.INSTANCE.callXmpp(to)
                .subscribe(null, Logger::log, new ErrorHandler());
    }

    /**
     * Revokes last-activity sharing for everyone in default_group: each entry gets an unsubscribed
     * presence and is removed from the group. A lost connection stops the service.
     */
    private void removeDefaultGroupEntries() {
        try {
            RosterGroup rosterGroup = getRoster().getGroup("default_group");
            if (rosterGroup != null) {
                List<RosterEntry> entries = rosterGroup.getEntries();

                if (entries != null) {
                    for (RosterEntry rosterEntry : entries) {
                        unsubscribe(rosterEntry.getJid());
                        rosterGroup.removeEntry(rosterEntry);
                    }
                }
            }
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            stopService();
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sharing on accepts every subscription request; sharing off rejects them and also clears the
     * default_group entries added by requestLastActivity.
     */
    private void updateSubscriptionMode() {
        getRoster().setSubscriptionMode(showLastActivity ? Roster.SubscriptionMode.accept_all : Roster.SubscriptionMode.reject_all);
        if (!showLastActivity) removeDefaultGroupEntries();
        Logger.log("LastActivity is ", showLastActivity);
    }

    /**
     * An unsubscribed presence cancels the contact's subscription to this user's presence.
     */
    private void unsubscribe(BareJid jid) {
        Presence presence = new Presence(Presence.Type.unsubscribed);
        presence.setTo(jid);
        try {
            xmppConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            stopService();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for outgoing Chat messages after the body has been serialized; an empty picture path
     * changes nothing and a null one throws into the catch.
     */
    private void scheduleMediaDownload(PV_Message new_msg) {
        try {
            if (!new_msg.getMPic().isEmpty()) {
                // The sent picture's address is kept on the message row, where a resend reads it.
                ContentValues values = new ContentValues();
                values.put("MRealURl", new_msg.getMPic());
                context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "_id=?",
                        new String[]{new_msg.getMID()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask.execute runs the fetch on the shared serial AsyncTask executor, keeping the
     * blocking offline-message calls off the main thread.
     */
    private void fetchOfflineAsync() {
        if (xmppConnection != null) {
            AsyncTask.execute(this::fetchOfflineMessages);
        }
    }

    /**
     * Asks the server to delete the account and stops the service on success; on failure the error
     * goes to onError and the session stays up.
     */
    private void deleteAccount() {
        AccountManager accountManager = AccountManager.getInstance(xmppConnection);
        try {
            accountManager.deleteAccount();
            context.stopService(new Intent(context, RoosterConnectionService.class));
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            if (getCallback() != null) getCallback().onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles a DeleteMessage from user to. It finds local rows whose stanza id is in the
     * comma-separated list s, deletes them by _id, replaces that user's notification and notifies
     * observers of the private-message table. to must be numeric, e.g. "42", because it is parsed
     * as the notification id.
     */
    private void deleteMessages(String s, String to) {

        String messageOwnerName = null;
        StringBuilder selection = new StringBuilder();
        boolean shouldRemoveNotification = false;

        ContentResolver contentResolver = context.getContentResolver();
        String[] stanzaIds = s != null ? splitStanzaIds(s) : new String[0];
        Cursor cu = contentResolver.query(BahamContentProvider.privateMessageUri,
                new String[]{"MessageOwnerID", "MessageOwnerName", "_id"},
                "StanzaID in (" + placeholders(stanzaIds.length) + ")",
                stanzaIds,
                null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                // The owner name is read from the first matching row only and is used for the
                // refreshed notification.
                messageOwnerName = cu.getString(cu.getColumnIndex("MessageOwnerName"));
                cu.moveToFirst();
                while (!cu.isAfterLast()) {
                    // Each id is prefixed with a comma and the first comma is dropped below, e.g.
                    // rows 7 and 9 build ",7,9" and delete "_id in (7,9)".
                    selection.append(",");
                    selection.append(cu.getString(cu.getColumnIndex("_id")));
                    cu.moveToNext();
                }
                shouldRemoveNotification = true;
            }
            cu.close();
        }
        if (selection.length() > 0) {
            context.getContentResolver().delete(BahamContentProvider.privateMessageUri, "_id in (" + selection.substring(1) + ")", null);
        }
        // The notification is replaced only when rows matched and an owner name was found.
        if (shouldRemoveNotification && messageOwnerName != null) {
            NotificationHelper.cancelNotification(context, Integer.valueOf(to));

            NotificationItem appNotification = new NotificationItem(new PendingActionRequest(to, messageOwnerName), NotificationGroup.PV);
            NotificationHelper.showNotificationInBackground(context, appNotification);
        }

        // Observers are notified even when nothing matched.
        context.getContentResolver().notifyChange(BahamContentProvider.privateMessageUri, null);
    }

    /**
     * Splits on commas, trims, strips one quote mark at each end and drops blank parts, e.g. "
     * 'a1', "b2" ," gives a1 and b2.
     */
    private static String[] splitStanzaIds(String s) {
        List<String> ids = new ArrayList<>();
        for (String id : s.split(",")) {
            id = id.trim().replaceAll("^['\"]|['\"]$", "");
            if (!id.isEmpty()) ids.add(id);
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Builds one bind marker per id, e.g. 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /**
     * Clears the shared callback for every instance.
     */
    public static void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Applies a remote edit: the body is EditedMessage JSON naming the stanza id and new text. The
     * matching row gets the new text, and the edit is stored inside its Extra_Data JSON, starting
     * from a new Extra_Data when the stored one is missing or unreadable. Nothing changes when no
     * row matches.
     */
    private void editMessage(String body) {
        EditedMessage editedMessage = new GsonBuilder().create().fromJson(body, new TypeToken<EditedMessage>() {
        }.getType());
        String[] projection = new String[]{"Extra_Data"};
        String stanzaId = editedMessage.getStanza();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(BahamContentProvider.privateMessageUri,
                projection,
                "StanzaID=?",
                new String[]{stanzaId},
                null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String Extra_data = cursor.getString(cursor.getColumnIndex("Extra_Data"));
                Extra_Data extra_data = null;
                try {
                    extra_data = new Gson().fromJson(Extra_data, Extra_Data.class);
                } catch (Exception e) {
                }
                if (extra_data == null) {
                    extra_data = new Extra_Data();
                }
                extra_data.setEditedMessage(editedMessage);
                ContentValues values = new ContentValues();
                values.put("MessageText", editedMessage.getText());
                values.put("Extra_Data", new Gson().toJson(extra_data));
                context.getContentResolver().update(BahamContentProvider.privateMessageUri, values, "StanzaID=?", new String[]{editedMessage.getStanza()});
                context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
            }
            cursor.close();
        }
    }

    /**
     * Order matters: the receiver and every listener are registered before connect() and login(),
     * so authenticated() and the first incoming stanzas already have handlers. IO, Smack and XMPP
     * failures are thrown to the caller, while an interrupt is handled here.
     */
    public void connect() throws IOException, SmackException, XMPPException {
        Log.d("RoosterConnection", "Connecting to server " + XMPPConfig.XMPPServerAddress);
        // XMPPServerAddress is the suffix appended to user ids; dropping its first character
        // leaves the host name that is resolved here.
        InetAddress hostAddress = InetAddress.getByName(XMPPConfig.XMPPServerAddress.substring(1));
        showLastActivity = new SubscriptionSettings().isAcceptAll();
        // setSendPresence(false) keeps the login from announcing presence, which
        // fetchOfflineMessages sends later; PLAIN authentication runs over TLS whenever the server
        // offers it.
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("@xmpp.example")
                .setHostAddress(hostAddress)
                .setResource("mobile-app")
                .addEnabledSaslMechanism("PLAIN")
                .setSendPresence(false)
                .setKeystoreType(null)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .setCompressionEnabled(true);
        registerReceiver();
        xmppConnection = new XMPPTCPConnection(builder.build());
        xmppConnection.addConnectionListener(this);
        xmppConnection.addStanzaAcknowledgedListener(stanza -> onMessageAcknowledged(stanza));
        ChatManager.getInstanceFor(xmppConnection).addIncomingListener((from, message, chat) -> onIncomingMessage(from, message, chat));
        try {
            Log.d("RoosterConnection", "Calling connect() ");
            if (!xmppConnection.isConnected()) {
                xmppConnection.connect();
                // With an empty user id or token the stream is opened but never authenticated, so
                // authenticated() does not fire and nothing is synced.
                if (username != null && password != null && username.length() > 0 && !password.isEmpty()) {
                    xmppConnection.login(username, password);
                }
                Log.d("RoosterConnection", " login() Called ");
                registerStanzaListener();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt that leaves no live connection ends the service.
            if (xmppConnection == null || !xmppConnection.isConnected()) {
                stopService();
            }
        }
        try {
            // Pings the server every 10 seconds when idle and once right away through
            // pingMyServer; failures registered with the listener reach onPingFailed.
            PingManager pingManager = PingManager.getInstanceFor(xmppConnection);
            pingManager.setPingInterval(10);
            pingManager.pingServerIfNecessary();
            pingManager.pingMyServer(true, 1L);
            pingManager.registerPingFailedListener(() -> onPingFailed());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private teardown, used by startSync and stopService. The state is marked
     * DISCONNECTED before closing so sendMessageNow stops accepting work; the connection, chat
     * manager, receiver and roster are then dropped so the next connect() starts clean.
     */
    void disconnect() {
        Log.d("RoosterConnection", "Disconnecting from server " + XMPPConfig.XMPPServerAddress);
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        if (xmppConnection != null) {
            xmppConnection.disconnect();
            xmppConnection = null;
        }
        if (chatManager != null) {
            chatManager = null;
        }
        if (receiver != null) {
            try {
                // Unregistering a receiver that is no longer registered throws, which is caught
                // here.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                receiver = null;
            } catch (Exception e) {
            }
        }
        try {
            if (roster != null) {
                roster = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A background reconnect session also switches XMPP off through XMPPConfig.Enable_XMPP and
        // clears reconnectEnabled.
        if (!AppHelper.isAppInForeground(context) && reconnectEnabled) {
            reconnectEnabled = false;
            XMPPConfig.Enable_XMPP(context, false);
        }
    }

    /**
     * Holds one offline chat message with its stored user id, which has a "-" prefix for secret
     * messages, and its delay time until storeMessages writes the batch.
     */
    private class PendingMessage {
        private final Message message;
        private final String jid;
        private final long time;

        public PendingMessage(Message message, String jid, long time) {
            this.message = message;
            this.jid = jid;
            this.time = time;
        }

        public String getJid() {
            return jid;
        }

        public Message getMessage() {
            return message;
        }

        public long getTime2() {
            return time;
        }
    }

    public enum LoggedInState {
        LOGGED_IN,
        LOGGED_OUT
    }
}
