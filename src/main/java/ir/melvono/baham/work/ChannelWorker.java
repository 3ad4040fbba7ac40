/*
 * Checks AppUtil.shouldSync, then, on a new thread, collects the ids of channel conversations and
 * requests their messages newer than the "LCM" preference through MainNetwork.Get_Channels_MSG. A
 * successful response goes to handleChannelResponse, which starts another thread for saveMessages.
 * That method inserts the messages not sent by the current user, stores the new "LCM" value,
 * notifies observers of the message and chat-list URIs, and posts notifications. The one
 * SettableFuture created in startWork is passed down this path and is set by whichever branch ends
 * the work.
 */
package ir.melvono.baham.work;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.channel.classes.ChanelMessages;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import app.notification.NotificationHelper;
import app.notification.NotificationItem;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.util.AppUtil;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import app.preferences.AppPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches new messages for channel conversations whose pin is not 2, stores them and posts
 * notifications. Errors while fetching or calling the API yield Result.failure(). A response handed to
 * the save thread always ends in Result.success(), even if parsing fails.
 */
public class ChannelWorker extends ListenableWorker {
    public ChannelWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The channel's read position: [0] the time it was last read up to, [1] the id of a message
     * read only in part (0, none is kept).
     */
    public static Long[] getReadPosition(String channelId) {
        return new Long[]{AppPreferences.getInstance().getLastReadTime(channelId), 0L};
    }

    /**
     * Parses the response as a JSON list of ChanelMessages and builds one row per message not
     * owned by the current user.
     */
    private void saveMessages(String res, SettableFuture future) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            Type type = new TypeToken<List<ChanelMessages>>() {
            }.getType();
            List<ChanelMessages> messageCounts = gson.fromJson(res, type);
            // New-message handling fires for any non-empty response, including one that holds only
            // the user's own messages.
            if (messageCounts.size() > 0)
                AppSettings.onNewMessagesReceived(getApplicationContext());
            long UserId = UserSession.getUserIdValue();
            String value = getApplicationContext().getString(R.string.channel1);
            List<ContentValues> values = new ArrayList<>();
            // Walks the list from last to first and skips messages whose owner id equals the
            // current user id.
            for (int i = messageCounts.size() - 1; i > -1; i--) {
                if (messageCounts.get(i).getMOwnerID() != UserId) {
                    ContentValues msgVal = new ContentValues();
                    msgVal.put("ChanelID", messageCounts.get(i).getCID());
                    // MTime is in seconds and stored in milliseconds; 1500 becomes 1500000.
                    msgVal.put("Time", messageCounts.get(i).getMTime() * 1000L);
                    msgVal.put("Pic", messageCounts.get(i).getMPic());
                    msgVal.put("OwnerID", messageCounts.get(i).getMOwnerID());
                    // Stored messages are marked as read (isreaded 1).
                    msgVal.put("isreaded", 1);
                    // The row id is LocalID only when LocalID equals the user id; otherwise it is
                    // MID.
                    if (messageCounts.get(i).getLocalID() == UserId) {
                        msgVal.put("_id", messageCounts.get(i).getLocalID());
                    } else {
                        msgVal.put("_id", messageCounts.get(i).getMID());
                    }

                    msgVal.put("OwnerName", messageCounts.get(i).getMOwnerName());
                    msgVal.put("OwnerPic", messageCounts.get(i).getMOwnerPic());
                    String txt = messageCounts.get(i).getMText();
                    // Missing text, or text containing the channel1 string, is stored as empty.
                    if (txt == null || txt.contains(value))
                        txt = "";
                    msgVal.put("Text", AppUtils2.getNumberFormatter().formatNumber(txt));
                    // GmOrder is the insert time on this device, not the message time.
                    msgVal.put("GmOrder", System.currentTimeMillis());
                    msgVal.put("GSticker", messageCounts.get(i).getSticker());
                    msgVal.put("FSize", messageCounts.get(i).FSize);
                    msgVal.put("FTitle", messageCounts.get(i).FTitle);
                    msgVal.put("FLenght", messageCounts.get(i).FLenght);
                    msgVal.put("Extra_Data", messageCounts.get(i).getExtra_data());
                    values.add(msgVal);
                }
            }
            ContentValues[] contentValues = new ContentValues[values.size()];
            values.toArray(contentValues);
            // bulkInsert runs even when every message was skipped, in which case the array is
            // empty.
            getApplicationContext().getContentResolver().
                    bulkInsert(BahamContentProvider.channelMessageUri, contentValues);
            if (messageCounts.size() > 0) {
                // "LCM" is set from element 0's MTime in seconds, not converted to milliseconds.
                // fetchChannelMessages sends this value as lastMessageId on the next run.
                PrefsHelper.putString(getApplicationContext(), "LCM", String.valueOf(messageCounts.get(0).getMTime()));
                getApplicationContext().getContentResolver().notifyChange(BahamContentProvider.channelMessageUri, null);
                getApplicationContext().getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                // While Channel_MSG_Activity is running, only one notification is posted. Scanning
                // from the end, it is for the first message whose CID differs from
                // Public_Data.retryCount and whose owner id and owner name both differ from the
                // user id. Otherwise every message passing the owner checks gets its own
                // notification.
                if (AppUtils2.getAppUtils().isActivityRunning(getApplicationContext(), Channel_MSG_Activity.class)) {
                    for (int i = messageCounts.size() - 1; i > -1; i--) {
                        if (Public_Data.retryCount != messageCounts.get(i).getCID() &&
                                !String.valueOf(messageCounts.get(i).getMOwnerID()).equals(UserSession.getUserId()) &&
                                        !messageCounts.get(i).getNotNullableMessageOwnerName().equals(UserSession.getUserId())) {
                            NotificationHelper.showNotificationInBackground(getApplicationContext(), new NotificationItem(messageCounts.get(i), NotificationGroup.Channel));
                            break;
                        }
                    }
                } else {
                    for (ChanelMessages cm : messageCounts) {
                        if (!String.valueOf(cm.getMOwnerID()).equals(UserSession.getUserId()) &&
                                !cm.getNotNullableMessageOwnerName().equals(UserSession.getUserId())) {
                            NotificationHelper.showNotificationInBackground(getApplicationContext(), new NotificationItem(cm, NotificationGroup.Channel));
                        }
                    }

                }

            }
        } catch (Exception ignored) {

        }
        future.set(ListenableWorker.Result.success());
    }

    /**
     * Parsing and inserting run on a new thread rather than on the network callback's thread. Only
     * a failure to create or start that thread gives Result.failure().
     */
    private void handleChannelResponse(SettableFuture future, String response) {
        try {
            Logger.log("Channel res : ", response);
            Thread thread = new Thread(() -> saveMessages(response, future));
            thread.start();
        } catch (Exception e) {
            future.set(ListenableWorker.Result.failure());
        }
    }

    /**
     * For example, ids 5 and 9 build ",5,9", and the substring drops the leading comma to send
     * "5,9". When no conversation matches, the work ends in success without a request.
     */
    private void fetchChannelMessages(SettableFuture future) {
        try {
            StringBuilder cs = new StringBuilder();
            Cursor cursor = getApplicationContext().getContentResolver().
                    query(BahamContentProvider.chatListUri,
                            new String[]{"id"},
                            "c_type=? AND pin<>?", new String[]{ConversationType.Channel.toString(), String.valueOf(2)}, null);
            if (cursor == null) {
                future.set(ListenableWorker.Result.success());
                return;
            }
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                cs.append(",");
                cs.append(cursor.getString(cursor.getColumnIndex("id")));

                cursor.moveToNext();
            }
            cursor.close();
            if (cs.length() > 0) {
                StringBuilder tmp = new StringBuilder(cs.substring(1));
                // Defaults to "0" when no message time has been stored yet.
                String lastMessageId = PrefsHelper.getString(getApplicationContext(), "LCM", "0");
                try {

                    MainNetwork.Get_Channels_MSG(getApplicationContext(),
                            (String response) -> handleChannelResponse(future, response),
                            e -> future.set(ListenableWorker.Result.failure()), tmp.toString(), lastMessageId, true);
                    Logger.log("cid + last message id : " + tmp.toString(), "+", lastMessageId);
                } catch (Exception e) {
                    future.set(ListenableWorker.Result.failure());
                }

            } else {
                future.set(ListenableWorker.Result.success());
            }
        } catch (Exception e) {
            future.set(ListenableWorker.Result.failure());
        }
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // The future is returned at once. The fetch runs on its own thread and completes the
        // future later, from one of its branches.
        SettableFuture future = SettableFuture.create();
        if (AppUtil.shouldSync(getApplicationContext())) {
            new Thread(() -> fetchChannelMessages(future)).start();
        } else
            future.set(ListenableWorker.Result.success());
        return future;
    }
}
