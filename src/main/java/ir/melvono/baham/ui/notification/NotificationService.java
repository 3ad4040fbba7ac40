/*
 * Handles taps and inline replies from chat and event notifications on the service's worker
 * thread. It reads a serialized payload from the intent and branches on its group, then on the
 * intent's action. A private reply is first inserted into the local messages table and then sent
 * through the API; the success callback flags that row as delivered, and a failure shows a toast.
 * Group replies go through the group screen's send helper, and seen actions mark a conversation as
 * read. Comment-reply events post a reply that starts with a mention and then set the event row's
 * status to 2. Any exception in handling is printed and swallowed.
 */
package ir.melvono.baham.ui.notification;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.RemoteInput;

import notifications.NotificationHelper;
import notifications.NotificationPayload;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.model.mEvent;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.feed.message.MessageActivity;

import api.ApiClient;
import api.ApiResponse;
import api.ChatSettings;

public class NotificationService extends IntentService {
    /**
     * Intent extra key under which the Serializable NotificationPayload must be stored.
     */
    public static String extraData = "ir.melvono.baham.ui.notification.extra.Data";
    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intents) {
        try {
            Context context = getApplicationContext();
            // With no payload extra this is null, and getGroup() throws a NullPointerException
            // that the outer catch swallows, so nothing happens.
            final NotificationPayload data = ((NotificationPayload) intents.getSerializableExtra(extraData));
            NotificationGroup group = data.getGroup();
            final String action = intents.getAction();
            switch (group) {
                case PV:
                    // The intent must carry an action; a null action throws here and is swallowed
                    // by the outer catch.
                    if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                        // A missing reply becomes the empty string, which the check below
                        // rejects.
                        CharSequence reply = getReplyText(intents);
                        String replyTxt = reply == null ? "" : reply.toString();

                        if (!TextUtils.isEmpty(replyTxt)) {
                            ContentValues values = new ContentValues();
                            values.put("MessageOwnerID", data.getOwnerId());
                            values.put("MessageOwnerName", data.getOwnerName());
                            values.put("MessageText", replyTxt);
                            values.put("Status", 2);
                            // MessageDeliver starts at 0 and is switched to -1 by
                            // markMessageDelivered once the server accepts the send.
                            values.put("MessageDeliver", 0);
                            values.put("MessageType", 1);
                            values.put("JokeOrder", System.currentTimeMillis());
                            values.put("MessageTime", System.currentTimeMillis());
                            // The row id comes from the clock, and the id the provider returns is
                            // later used to find this row again.
                            values.put("_id", System.currentTimeMillis());
                            // In send mode 1 the row also gets StanzaID "0", and the notification
                            // is dismissed at once below instead of waiting for the server.
                            if (ChatSettings.getSendMode(context) == 1) {
                                values.put("StanzaID", String.valueOf(0) + "");
                            }
                            // parseId reads the numeric last path segment of the inserted row's
                            // Uri; the same id goes to the API call and to the delivery callback.
                            long Id = ContentUris.parseId(context.getContentResolver().insert(BahamContentProvider.messagesUri,
                                    values));
                            String s = replyTxt;
                            String id = data.getOwnerId();
                            final long finalId = Id;
                            // Asynchronous send: on success markMessageDelivered updates the row
                            // and cancels the notification; on error showSendFailure shows a toast
                            // and cancels it.
                            ApiClient.INSTANCE
                                    .sendPrivateMessage(s, id, Id, "", null, false)
                                    .enqueue(null,
                                        response -> markMessageDelivered(context, finalId, data, response),
                                        e -> {
                                            showSendFailure(context, data, e);
                                        });
                            // Refreshes the conversation right after the local insert, before any
                            // server response.
                            PrivateMessage_Activity.refreshConversation(context, data.getOwnerId());
                            if (ChatSettings.getSendMode(context) == 1) {
                                cancelNotification(context, data.getNotificationId());
                            }
                        }
                    } else {
                        // Any action other than reply just dismisses the notification and
                        // refreshes the conversation.
                        cancelNotification(context, data.getNotificationId());
                        PrivateMessage_Activity.refreshConversation(context, data.getOwnerId());
                    }
                    break;
                case Group:
                    if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                        // String.valueOf turns a missing reply into "null", hence the extra check
                        // below, which also drops a reply whose text is literally "null".
                        String replyTxt = String.valueOf(getReplyText(intents));
                        if (!TextUtils.isEmpty(replyTxt) && !replyTxt.equals("null")) {
                            // The notification is cancelled right after this call and does not
                            // wait for a send result.
                            Group_MSG_Activity.sendGroupMessage(null, data.getOwnerId(), replyTxt, null, null, null, null, null, null, "", null);
                            cancelNotification(context, data.getNotificationId());
                            Group_MSG_Activity.refreshGroupConversation(context, data.getOwnerId());
                        }
                    }
                    break;
                case PVReaction:
                    if (action.equals("ir.melvono.baham.ui.notification.action.SEEN_ACTION")) {
                        PrivateMessage_Activity.markSeen(context, data.getOwnerId(), true);
                    }
                    // The notification is cancelled for every action; only SEEN_ACTION also marks
                    // the conversation as seen.
                    cancelNotification(context, data.getNotificationId());
                    break;

                case NotificationManager_Replay:
                    mEvent mEv = null;
                    try {
                        // A payload of another type throws ClassCastException here, which leaves
                        // mEv null so this case does nothing.
                        mEv = (mEvent) data.getData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mEv != null) {
                        if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                            String replyTxt = String.valueOf(getReplyText(intents));
                            if (!TextUtils.isEmpty(replyTxt) && !replyTxt.equals("null")) {
                                mEvent finalMEv = mEv;
                                // Prefixes the reply with a mention of the event's user, e.g.
                                // formatMention(username) followed by a space and "thanks".
                                String txt = String.format("%s %s", MessageActivity.formatMention(mEv.getUsername()), replyTxt);

                                ApiClient.INSTANCE
                                        .replyToComment(txt, String.valueOf(mEv.getExtra_data().getRealPostId()), "",
                                        String.valueOf(mEv.getExtra_data().getPCommentID()), String.valueOf(mEv.getId()),
                                        String.valueOf(mEv.getExtra_data().getPCommentID()), mEv.getExtra_data().getRCommentMessage(), "")
                                        .enqueue(null, response -> dismissAndMarkEventRead(context, data, finalMEv, response), e -> {
                                            onReplyFailed(this, context, data, e);
                                        });
                            }
                        } else {
                            // A non-reply action marks the event row and dismisses the
                            // notification without contacting the server.
                            markEventStatus(context, mEv);
                            cancelNotification(context, data.getNotificationId());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge that routes a failure to the instance's private toast-and-cancel handler.
     */
    public static void onReplyFailed(NotificationService notificationService, Context context, NotificationPayload data, Throwable e) {
        notificationService.showSendFailure(context, data, e);
    }

    /**
     * Static bridge that only dismisses; the error is ignored.
     */
    public static void onFailureDismiss(NotificationService notificationService, Context context, NotificationPayload data, Throwable e) {
        notificationService.dismissNotification(context, data, e);
    }

    // Text typed into the notification's inline reply field, or null when there is none
    private CharSequence getReplyText(Intent intent) {
        // Returns null when the intent holds no RemoteInput results; "REPLAY" must match the
        // result key used when the RemoteInput was built.
        Bundle extras = RemoteInput.getResultsFromIntent(intent);
        CharSequence replyTxt = null;
        if (extras != null) {
            replyTxt = extras.getCharSequence("REPLAY");
        }
        return replyTxt;
    }

    private void markMessageDelivered(Context context, long id, NotificationPayload data, ApiResponse response) {
        // An unsuccessful response that is not an exception leaves MessageDeliver at 0 and the
        // notification showing.
        if (response.isSuccessful()) {
            ContentValues values = new ContentValues();
            // Matches the row by the _id returned from the insert in onHandleIntent.
            values.put("MessageDeliver", -1);
            context.getContentResolver().update(
                    BahamContentProvider.messagesUri, values,
                    "_id=?",
                    new String[]{String.valueOf(id)});

            cancelNotification(context,data.getNotificationId());
        }
    }

    private void dismissNotification(Context context, NotificationPayload data, Throwable e) {
        cancelNotification(context,data.getNotificationId());
    }

    /**
     * The response is not inspected, so any completed response dismisses and marks the event.
     */
    private void dismissAndMarkEventRead(
            Context context,
            NotificationPayload data,
            mEvent event,
            ApiResponse response) {
            cancelNotification(context,data.getNotificationId());
            markEventStatus(context,event);
    }



    private void showSendFailure(Context context, NotificationPayload data, Throwable e) {
        Toast.makeText(context, R.string.NotSeent, Toast.LENGTH_SHORT).show();
        cancelNotification(context,data.getNotificationId());
    }

    private void markEventStatus(Context context, mEvent mEv) {
        ContentValues values = new ContentValues();
        // Sets EStatus to 2 on the event row whose _id is the event's id.
        values.put("EStatus", 2);
        context.getContentResolver().update(BahamContentProvider.EVENTS_URI, values,
                "_id=?",
                new String[]{String.valueOf(mEv.getId())});
    }

    /**
     * All dismissals go through NotificationHelper with the payload's notification id.
     */
    private void cancelNotification(Context context, int nId) {
        NotificationHelper.cancel(context, nId);
    }
}
