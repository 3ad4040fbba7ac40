/*
 * Polls the server for new private, group and channel messages on a self-rescheduling alarm, on
 * Android versions before O only. On each run with a logged-in user and a connected network,
 * onReceive keeps the context in a field and starts three requests. Their callbacks hand each JSON
 * reply to a new thread, which parses it, stores the messages through MessageDbWriter or the
 * content provider, and raises notifications. Channel fetches send the ids of channel chats from
 * the local chat list along with the time stored under "LCM", and each saved channel batch
 * advances that time. Every pre-O call arms the next alarm.
 */
package ir.melvono.baham.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.GroupMessages;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.model.MessageReactions;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.PV_Message;
import ir.melvono.baham.work.ChannelWorker;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.util.utils.AppUtils2;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.notification.PendingActionRequest;
import app.notification.NotificationHelper;
import app.notification.NotificationItem;

import app.api.ResponseCallback;
import app.api.ApiService;
import app.api.TextHolder;

import app.background.ErrorReporter;
import app.helpers.Logger;
import app.helpers.UserSession;
import app.preferences.AppPreferences;
import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * This field is set just before the requests are enqueued, so the callbacks and worker threads
     * of this instance read it after it has been assigned.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // On O and later the whole body is skipped, including scheduleAlarm, so this path arms no
        // further alarm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (UserSession.isLoggedIn()) {
                try {
                    Logger.log("AlarmReceiver Called !!!");

                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        this.context = context;
                        try {
                            // The private fetch has its own guard, so an exception while starting
                            // it does not stop the group and channel fetches.
                            ApiService.INSTANCE.getPrivateMessages(true).enqueue(null,pvCallback,Throwable::printStackTrace);
                        }catch (Exception ignore){}
                        ApiService.INSTANCE.getGroupMessages(true).enqueue(null,groupCallback,Throwable::printStackTrace);
                        // Channel ids come from a content-provider query, so this step runs on its
                        // own thread.
                        startChannelFetch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs even when the user is logged out, the device is offline or a request
            // failed, which keeps the alarm chain going.
            scheduleAlarm(context);
        }
    }
    /**
     * Arms the next run: 20 seconds on while a private or group chat is open, else 3 minutes on,
     * as the older AlarmReciever does.
     */
    private static void scheduleAlarm(Context context) {
        boolean chatOpen = AppUtils2.getAppUtils().isActivityRunning(context, PrivateMessage_Activity.class)
                || AppUtils2.getAppUtils().isActivityRunning(context, Group_MSG_Activity.class);
        // Worked numbers: with a chat open, 0.33 × 60 × 1000 = 19800 ms; otherwise, 3.0 × 60 ×
        // 1000 = 180000 ms. The long cast truncates any fraction.
        long delay = (long) ((chatOpen ? 0.33 : 3.0) * 60 * 1000);
        // Request code 0, the same explicit intent and FLAG_UPDATE_CURRENT give the same
        // PendingIntent on every call, so set() replaces a pending alarm instead of adding
        // another.
        PendingIntent next = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, next);
    }
    private void startChannelFetch(){
        Thread fetchThread=new Thread(this::fetchChannelMessages);
        fetchThread.start();
    }
    /**
     * Each callback casts the reply to TextHolder and passes it to a handler that only starts a
     * worker thread.
     */
    private ResponseCallback channelCallback=res->onChannelResult((TextHolder) res);
    private ResponseCallback pvCallback=res->onPvResult((TextHolder) res);
    private ResponseCallback groupCallback=res->onGroupResult((TextHolder) res);
    private void fetchChannelMessages(){

        try {
            StringBuilder joinableChannels = new StringBuilder();
            // Selects the id column of chat-list rows whose c_type is the string of
            // ConversationType.Channel and whose type is not "1".
            Cursor cursor = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"id"},
                    "c_type=? AND type<>?", new String[]{ConversationType.Channel.toString(), "1"}, null);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it past the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // A comma is put before each id, so ids 5 and 9 build ",5,9"; substring(1)
                    // below drops the leading comma to give "5,9".
                    joinableChannels.append(",");
                    joinableChannels.append(cursor.getString(cursor.getColumnIndex("id")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // With no matching channels, no request is sent and LCM is left unchanged.
            if (joinableChannels.length() > 0) {
                StringBuilder joinableChanels = new StringBuilder(joinableChannels.substring(1));
                // LCM defaults to "0" until a channel batch has been saved.
                String lastID = PrefsHelper.getString(context, "LCM", "0");
                ApiService.INSTANCE.getChannelMessages(joinableChanels.toString(), lastID,true).enqueue(null,channelCallback,Throwable::printStackTrace);
                Logger.log("cid + last message id : "+joinableChanels, "+", lastID);
            }
        }catch (Exception ignore){}
    }
    private void saveChannelMessages(TextHolder res){
        try {
            Gson g = new GsonBuilder().create();
            // A null reply text makes messages null, and the size call then throws; the exception
            // is reported at the end and nothing is stored.
            List<ChanelMessages> messages = g.fromJson(res.getText(), new TypeToken<List<ChanelMessages>>(){}.getType());
            if (messages.size() > 0) {
                AppSettings.onNewMessagesReceived(context);
            }
            long ownerId = UserSession.getUserIdValue();
            ContentValues[] cv = null;
            List<ContentValues> vlst = new ArrayList<>();
            // per channel: [last visit time, last local message id]
            HashMap<String,Long[]> acl = new HashMap<>();
            // Walks the list from its last element to its first and skips messages whose owner is
            // the logged-in user.
            for (int i = messages.size()-1; i > -1; i--) {
                if (messages.get(i).getMOwnerID()!=ownerId) {
                    ContentValues values = new ContentValues();
                    values.put("ChanelID", messages.get(i).getCID());
                    String cid = String.valueOf(messages.get(i).getCID());
                    // Server times are in seconds and the stored Time is in milliseconds, so 120
                    // becomes 120000.
                    long time = messages.get(i).getMTime() * 1000L;
                    values.put("Time", time);
                    values.put("Pic", messages.get(i).getMPic());
                    values.put("OwnerID", messages.get(i).getMOwnerID());
                    long lastVisit = 0;
                    long lastLocalId = 0;
                    // The read position of each channel is fetched through ChannelWorker once per
                    // batch and then cached in acl for that channel's remaining messages.
                    Long[] savedValue =  acl.get(cid);
                    if (savedValue != null && savedValue.length > 0) {
                        lastVisit = savedValue[0];
                        lastLocalId = savedValue[1];
                    } else {
                        savedValue = ChannelWorker.getReadPosition(cid);
                        acl.put(cid, savedValue);
                        lastVisit = savedValue[0];
                        lastLocalId = savedValue[1];
                    }
                    // isreaded is 1 only when a last visit is recorded, the message is later than
                    // that visit and its id differs from the last local id. For example, last
                    // visit 100000, time 120000 and a different id give 1, while no recorded visit
                    // (0) gives 3.
                    if (lastVisit > 0 && time > lastVisit && lastLocalId != messages.get(i).getMID())
                        values.put("isreaded", 1);
                    else
                        values.put("isreaded", 3);
                    // _id takes the LocalID only when it equals the current user id; in every
                    // other case the server MID is used.
                    if (messages.get(i).getLocalID() == ownerId)
                        values.put("_id", messages.get(i).getLocalID());
                    else
                        values.put("_id", messages.get(i).getMID());
                    values.put("OwnerName", messages.get(i).getMOwnerName());
                    values.put("OwnerPic", messages.get(i).getMOwnerPic());
                    String txt = messages.get(i).getMText();
                    // Missing text, or text containing this resource string, is stored empty.
                    if (txt == null || txt.contains(context.getString(R.string.lon_message_avale)))
                        txt = "";
                    values.put("Text", AppUtils2.getNumberFormatter().formatNumber(txt));
                    // GmOrder is the local insertion time in milliseconds, not the message time.
                    values.put("GmOrder", System.currentTimeMillis());
                    values.put("GSticker", messages.get(i).getSticker());
                    values.put("FSize", messages.get(i).getFSize());
                    values.put("FTitle", messages.get(i).getFTitle());
                    values.put("FLenght", messages.get(i).FLenght);
                    values.put("Extra_Data", messages.get(i).getExtra_data());
                    // Reaction serialisation has its own guard, so a failure leaves the reaction
                    // column unset rather than dropping the row.
                    try {
                        MessageReactions r = new MessageReactions();
                        if (messages.get(i).reactions != null)
                            r.getResults().addAll(messages.get(i).reactions);
                        values.put("reaction", g.toJson(r));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    vlst.add(values);
                }

            }
            cv = new ContentValues[vlst.size()];
            vlst.toArray(cv);
            // All rows go in one bulkInsert; when every message is the user's own, the array is
            // empty.
            context.getContentResolver().bulkInsert(BahamContentProvider.channelMessageUri, cv);

            if (messages.size() > 0) {
                // The first element's time, still in seconds, is stored as the next LCM value.
                PrefsHelper.putString(context, "LCM", String.valueOf(messages.get(0).getMTime()));
                context.getContentResolver().notifyChange(BahamContentProvider.channelMessageUri, null);
                context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                // With a channel screen open, the scan from the end notifies only the first
                // message that is outside the open channel and not from the user, then stops. With
                // no channel screen open, every message not from the user raises a notification.
                if (AppUtils2.getAppUtils().isActivityRunning(context, Channel_MSG_Activity.class)) {
                    for (int i = messages.size()-1; i > -1; i--) {
                        // The user id string is compared against both the owner id and the owner
                        // name.
                        if (Public_Data.openChannelId != messages.get(i).getCID() &&
                                !String.valueOf(messages.get(i).getMOwnerID()).equals(UserSession.getUserId()) &&
                                !messages.get(i).getNotNullableMessageOwnerName().equals(UserSession.getUserId())) {
                            NotificationHelper.showNotificationInBackground(context, new NotificationItem(messages.get(i), NotificationGroup.Channel));
                            break;
                        }
                    }
                } else {
                    for (ChanelMessages msg : messages) {
                        if (!String.valueOf(msg.getMOwnerID()).equals(UserSession.getUserId()) &&
                                !msg.getNotNullableMessageOwnerName().equals(UserSession.getUserId()))
                            NotificationHelper.showNotificationInBackground(context, new NotificationItem(msg, NotificationGroup.Channel));
                    }
                }
            }
        }catch (Exception e){ ErrorReporter.INSTANCE.report("AlarmReceiver", "saveChannelMessages", e); }
    }
    private void onChannelResult(TextHolder res){
        try {
            Logger.log("Channel res : ", res);
            // Parsing and database writes run on a new thread, so the callback returns at once.
            Thread t = new Thread(() -> saveChannelMessages(res));
            t.start();
        }catch (Exception ignore){}
    }
    private void saveGroupMessages(TextHolder res){
        try {
            List<GroupMessages> messages = new Gson().fromJson(res.getText(), new TypeToken<List<GroupMessages>>(){}.getType());

            // The new-messages hook runs only for a non-null, non-empty list.
            if (messages != null&&!messages.isEmpty()) {
                AppSettings.onNewMessagesReceived(context);
            }
            ArrayList<MessageDbAction> actions = new ArrayList<>();
            for (GroupMessages msg : messages)
                actions.add(MessageDbAction.Companion.create(MessageMapper.fromGroupMessages(msg), false, true));
            MessageDbWriter.performAll(actions).executeIgnoringResult(null);

            if (messages.size() > 0) {
                // The first message's MID is stored as a string through
                // AppPreferences.setUserAgent.
                AppPreferences.getInstance().setUserAgent(String.valueOf(messages.get(0).getMID()));
                // With a group screen open, the scan from the end raises one notification, for the
                // first message whose GID differs from openGroupId. With no group screen open,
                // each message raises one.
                if (AppUtils2.getAppUtils().isActivityRunning(context, Group_MSG_Activity.class)) {
                    for (int i = messages.size()-1; i > -1; i--) {
                        if (!Public_Data.openGroupId.equals(messages.get(i).getGID())) {
                            NotificationHelper.showNotificationInBackground(context, new NotificationItem(new PendingActionRequest(messages.get(i).getGID(), null), NotificationGroup.Group));
                            break;
                        }
                    }
                } else {
                    for (ir.melvono.baham.model.GroupMessages msg : messages) {
                        // Each notification carries only the group id, so several messages from
                        // one group each trigger their own call.
                        NotificationHelper.showNotificationInBackground(context, new NotificationItem(new PendingActionRequest(msg.getGID(), null), NotificationGroup.Group));

                    }
                }
            }
        }catch (Exception e){ ErrorReporter.INSTANCE.report("AlarmReceiver", "saveGroupMessages", e); }
    }
    private void onGroupResult(TextHolder res){
        try {
            Thread t = new Thread(() -> saveGroupMessages(res));
            t.start();
        }catch (Exception e){
            ErrorReporter.INSTANCE.report("AlarmReceiver", "onGroupResult", e);
        }
    }
    private void savePvMessages(TextHolder res){
        try {
            Logger.log("hiBaby", res);
            List<Messages> messages = new Gson().fromJson(res.getText(), new TypeToken<List<Messages>>(){}.getType());
            for (int i = 0; i < messages.size(); i++) {
                // Each Messages object is serialised and read back as a PV_Message, which copies
                // the fields with matching JSON names; the setters below then overwrite specific
                // ones.
                String mymess = new Gson().toJson(messages.get(i));
                PV_Message pv_Message = new GsonBuilder().create().fromJson(mymess, PV_Message.class);
                // MTime arrives as seconds in a string, so "120" becomes "120000". A non-numeric
                // value throws, which ends the loop and skips the delivery confirmation for the
                // rest of the batch.
                pv_Message.setMTime(String.valueOf(Long.parseLong(pv_Message.getMTime()) * 1000L));
                pv_Message.setStatus(1);
                pv_Message.setJokeType(2);
                pv_Message.setMessage(messages.get(i).MText);
                pv_Message.setUName(messages.get(i).MOwnerName);
                pv_Message.setUPic(messages.get(i).MOwnerPic);
                pv_Message.setUID(String.valueOf(messages.get(i).MOwnerID));
                pv_Message.setSticker(messages.get(i).sticker);
                // Each message is written by its own MessageDbWriter call, so messages written
                // before a later failure stay stored.
                MessageDbWriter.perform(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(pv_Message, true), false, true)).executeIgnoringResult(null);
            }

            // confirm receipt up to the last fetched message
            try {
                if (messages.size() > 0) {
                    // The MID of the last element is sent; the success and failure callbacks are
                    // empty, and any exception is swallowed.
                    ir.melvono.baham.network.MainNetwork.Deliver_Messages(context, p -> {}, e -> {}, String.valueOf(messages.get(messages.size() - 1).MID), true);
                }
            }catch (Exception ignore){}
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void onPvResult(TextHolder res){
        try {
            // Like the other handlers, this only starts the saving thread; if starting it fails,
            // the error is printed and the reply is dropped.
            Thread t = new Thread(() -> savePvMessages(res));
            t.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
