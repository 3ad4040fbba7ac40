/*
 * Turns push payloads into local chat data, chat-list changes, app events and notifications.
 * onMessageReceived takes the JSON under the "cloud" data key and passes it to processCloudMessage
 * with the label "FCM". processCloudMessage parses it into a Cloud and switches on its FN field;
 * other callers can pass other labels, and "XMPP" skips the analytics report. Group messages are
 * handed to the application executor and pass through checkGroupMessage. That method shares a
 * static set with delayed tasks, so a burst of messages for one group yields a single notification
 * three seconds after the first. Except for analytics, every branch needs a current user id above
 * zero.
 */
package ir.melvono.baham.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myquizesupport.config.Support;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import ir.melvono.baham.R;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.data.preference.PreferenceUtils;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.GroupType;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.GroupMessages;
import ir.melvono.baham.model.GroupMsgDbResult;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.model.MucRoom;
import ir.melvono.baham.model.PV_Message;
import ir.melvono.baham.work.ChannelWorker;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.ui.extra.MSG_Activity;
import ir.melvono.baham.ui.extra.ShowADVActivity;
import ir.melvono.baham.ui.game.QuizZoneActivity;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import events.EventBus;

import app.api.GsonHolder;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.Logger;
import app.helpers.UserSession;
import app.muc.AppSchedulers;
import app.muc.ChannelService;
import app.notification.NotificationContent;
import app.notification.NotificationHelper;
import app.notification.NotificationItem;
import app.notification.PendingActionRequest;
import app.notification.seen.InsertEventFromFcmUseCase;
import app.preferences.AppPreferences;
import app.promo.QuizGameIds;
import app.promo.QuizZoneFragment;

import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;

import ir.melvono.baham.data.remote.XMPPConfig;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

/**
 * The service instance only supplies a Context. All parsing, storage and notification work is done
 * by the static methods, so other code can call processCloudMessage with any Context.
 */
public class GcmMessageHandler extends FirebaseMessagingService {

    /**
     * Group ids whose delayed notification is scheduled but has not yet run. Executor tasks add
     * and remove ids, so the set is synchronized. Because it is static, it spans every call to
     * processCloudMessage.
     */
    private static final Set<String> pendingGroupNotifications = Collections.synchronizedSet(new HashSet<>());

    private static void handleGroupMsgResult(GroupMsgDbResult result) {

    }

    /**
     * Runs three seconds after the first notifiable message of a group. It removes the id so the
     * next message can schedule again. Then it shows one group notification built only from the
     * GID, with a null second argument. Messages that arrive for that group during the delay add
     * no notifications of their own.
     */
    private static void removePendingGroupNotification(
            Set<String> groupIdsWithPendingNotification,
            Cloud cloud,
            Context context) {
        groupIdsWithPendingNotification.remove(cloud.GID);
        NotificationHelper.showNotificationInBackground(context, new NotificationItem(new PendingActionRequest(cloud.getGID(), null), NotificationGroup.Group));
    }

    /**
     * Runs on the executor. It stores a message only for a group that already has a chat-list row
     * of type Group. For an unknown group id, nothing is stored, downloaded or notified, and the
     * cursor is closed at the end.
     */
    private static void checkGroupMessage(Context context, Cloud cloud, Set<String> groupIdsWithPendingNotification) {
        Cursor c = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"name"}, "id=? AND c_type =?", new String[]{cloud.GID, ConversationType.Group.toString()}, null);
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToFirst()) {
                    // The name stored locally replaces whatever GName the payload carried. A
                    // failed read is ignored, and the payload value stays.
                    cloud.GName = (c.getString(c
                            .getColumnIndexOrThrow("name")));
                }
            } catch (Exception e) {
            }
            // Closed here, before the write and download work. The isClosed check at the end then
            // skips a second close.
            c.close();

            // The incoming cloud payload is converted and stored as one message.
            MessageDbWriter.perform(MessageDbAction.Companion.create(MessageMapper.fromCloud(cloud, ConversationType.Group), false, true))
                    .executeIgnoringResult(null);
            // extra_data of five characters or fewer is treated as absent. Longer data has every
            // "@V1" removed before it is parsed. The stripped string stays on cloud so the DataSet
            // below copies the same text. A parse failure leaves extra null, which still allows a
            // notification.
            Extra_Data extra = null;
            try {
                if (cloud.extra_data != null && cloud.extra_data.length() > 5) {
                    cloud.extra_data = cloud.extra_data.replace("@V1", "");
                    extra = new Gson().fromJson(cloud.extra_data, Extra_Data.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Auto-download applies only when the parsed extra marks the message as recorded
            // audio. Any failure is swallowed so the notification logic below still runs.
            if (new PreferenceUtils(context).isAutoDownloadEnabled()) {
                try {
                    if (extra != null && extra.getInfo() != null && extra.getInfo().isRecordedAudio()) {
                        DataSet sfi = new DataSet();
                        sfi.Extra_Data = cloud.extra_data;
                        sfi._Pic = cloud.MPic;
                        sfi.FileSize = cloud.FSize;
                        sfi.FileTitle = cloud.FTitle;
                        // The queued transfer is kept in a shared static field, replacing any
                        // earlier reference.
                        Public_Data.currentDownload = ChatTransfer.enqueue(Application.getInstance(), sfi, null, null);
                    }
                } catch (Exception e) {

                }

            }

            boolean isInGroup = AppUtils2.getAppUtils().isActivityRunning(context, Group_MSG_Activity.class);
            boolean hasPendingNotification = groupIdsWithPendingNotification.contains(cloud.GID);
            // The notification is scheduled only under three conditions. The group screen must not
            // be running, or a different group must be open. No notification may already be
            // pending for this GID. The message must not be an edit. Example: with group "42"
            // open, a message for "42" schedules nothing. A message for "7" schedules one, unless
            // "7" is already in the set.
            if ((!isInGroup || !Public_Data.openGroupId.equals(cloud.GID)) && !hasPendingNotification
                    && (extra == null || extra.getEditedMessage() == null)) {
                groupIdsWithPendingNotification.add(cloud.GID);
                // The delay is 3*1000L = 3000 ms. The set entry added just above holds back
                // further scheduling for this group until the task clears it.
                Application.getExecutor().executeDelayed(() ->
                        removePendingGroupNotification(groupIdsWithPendingNotification, cloud, context), 3*1000L);
            }
        }
        // Closes the cursor in the zero-row case, which the branch above never closes.
        if (c != null && !c.isClosed())
            c.close();
    }


    private static void handleDeletedGroupMessages(GroupMsgDbResult result) {
    }


    /**
     * The message argument is the raw JSON, and form labels where it came from. A null or
     * malformed payload, a null FN, or a non-numeric id in most branches throws. The outer catch
     * then prints the stack trace and drops the message without partial rollback.
     */
    public static void processCloudMessage(Context context, String message, String form) {
        try {
            Logger.log("onMessageReceived: fcm: message: " + message + " | form: " + form);
            Gson gson = new GsonBuilder().create();
            Cloud cloud = gson.fromJson(message, Cloud.class);
            try {
                // Reports one analytics event whose single parameter maps the source label to the
                // function name, e.g. {"FCM": "GPV"}. A failure here is caught locally so dispatch
                // still happens.
                if (!form.equals("XMPP")) {
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put(form, cloud.FN);
                    AnalyticsLogger.reportEventWithParams(AppEvents.CloudMessage, hm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This set is shared across calls, so pending-notification dedup covers work
            // scheduled from every message.
            Set<String> groupIdsWithPendingNotification = pendingGroupNotifications;
            // With no signed-in user id, nothing past analytics runs.
            long myid = UserSession.getUserIdValue();
            if (myid <= 0)
                return;
            switch (cloud.FN) {
                case "ADD":
                    try {
                        // Both insert branches hand the whole Cloud to the use case. They differ
                        // only in the type string: "ADD" here and "Event" for the three FNs below.
                        new InsertEventFromFcmUseCase().asFlow(new InsertEventFromFcmUseCase.Request(cloud, "ADD")).executeIgnoringResult(null);
                    } catch (Exception e) {
                        AnalyticsLogger.logError("NotificationsInsert", "GcmMessageHandler ADDKey:", e);
                    }
                    break;
                case "Event":
                case "CommentNotification":
                case "ReplayComment":
                    try {
                        new InsertEventFromFcmUseCase().asFlow(new InsertEventFromFcmUseCase.Request(cloud, "Event")).executeIgnoringResult(null);
                    } catch (Exception e) {
                        AnalyticsLogger.logError("NotificationsInsert", "GcmMessageHandler " + cloud.FN + ":", e);
                    }
                    break;
                case "MSG":
                    // Opens MSG_Activity with the sender UID as "qid". It is titled with the app
                    // name and shows UName as the text.
                    Intent mainIntent = new Intent(context, MSG_Activity.class);
                    mainIntent.putExtra("qid", cloud.UID);
                    NotificationHelper.showNotificationInBackground(
                            context,
                            new NotificationItem(
                                    new NotificationContent(
                                            context.getResources().getString(R.string.app_name),
                                            cloud.UName,
                                            mainIntent,
                                            33,
                                            null
                                    ),
                                    NotificationGroup.MSG
                            )
                    );

                    return;
                case "MSG2":
                    Intent mainIntent2 = new Intent(context, LinkActivity.class);
                    // For MSG2 the GID field carries a URI string, which LinkActivity receives as
                    // the intent data.
                    mainIntent2.setData(Uri.parse(cloud.GID));
                    NotificationHelper.showNotificationInBackground(
                            context,
                            new NotificationItem(
                                    new NotificationContent(
                                            cloud.FTitle,
                                            cloud.Message,
                                            mainIntent2,
                                            33,
                                            null
                                    ),
                                    NotificationGroup.MSG
                            )
                    );
                    return;
                case "GPV":
                    try {
                        Logger.log("CheckGroupMessage: fcm: message: " + message + " | form: " + form);
                        // Literal backslash-n sequences from the payload become real line breaks
                        // before the message is stored.
                        cloud.Message = cloud.Message.replace("\\n", "\n");
                        // The user's own group messages are skipped. UID must parse as an int.
                        // Otherwise the local catch logs it and the message is dropped.
                        if (myid == Integer.parseInt(cloud.UID))
                            break;
                        // The provider query, write and download work runs on the executor. The
                        // shared set goes with it so all scheduled notifications are checked
                        // against the same ids.
                        Application.getExecutor().execute(() -> checkGroupMessage(context, cloud, groupIdsWithPendingNotification));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "DGPV":
                    List<MessageDbAction> updatedGroupMsgs = new ArrayList<MessageDbAction>();
                    String[] mids = null;
                    // DMID holds one message id or a comma list. Spaces are removed before
                    // splitting, so "12, 15" becomes ["12","15"]. Ids are parsed before anything
                    // is written. One bad id throws to the outer catch, and none of the listed
                    // messages are deleted.
                    if (cloud.DMID.contains(",")) {
                        mids = cloud.DMID.replace(" ", "").split(",");
                    } else {
                        mids = new String[]{cloud.DMID};
                    }
                    for (String msgId : mids) {
                        // Each listed message id of the group is deleted.
                        updatedGroupMsgs.add(new MessageDbAction.Delete(false, ConversationType.Group, Long.parseLong(cloud.GID), false,
                                Long.parseLong(msgId), null, null, false));
                    }
                    // All deletions for the group go to the writer as one batch.
                    MessageDbWriter.performAll(updatedGroupMsgs).executeIgnoringResult(null);
                    break;
                case "PV":
                    // A PV payload is stored only when its myid matches the signed-in user. The
                    // same JSON is parsed again as a PV_Message. MTime is in seconds and is stored
                    // as a millisecond string, so 1000 becomes "1000000". Status 1 and joke type 2
                    // are set before mapping.
                    if (myid == cloud.myid) {
                        Gson gson2 = new GsonBuilder().create();
                        PV_Message m = gson2.fromJson(message, PV_Message.class);
                        if (m != null) {
                            m.setMTime((String.valueOf(cloud.MTime * 1000L)));
                            m.setStatus(1);
                            m.setJokeType(2);
                            MessageDbWriter.perform(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(m, true), false, true)).executeIgnoringResult(null);
                        }

                    }
                    break;
                case "CPV":
                    cloud.Message = cloud.Message.replace("\\n", "\n");
                    // Channel posts by the user are ignored. Like GPV, UID must be numeric, but
                    // here a parse failure reaches the outer catch.
                    if (myid == Integer.parseInt(cloud.UID))
                        return;
                    // A post is stored only when the channel already has a chat-list row of type
                    // Channel. Otherwise only the cursor is closed.
                    Cursor c = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"name"}, "id=? AND c_type =?", new String[]{cloud.GID, ConversationType.Channel.toString()}, null);
                    if (c != null && c.getCount() > 0) {
                        try {
                            c.moveToFirst();
                            if (!c.isAfterLast())
                                cloud.GName = c.getString(c
                                        .getColumnIndexOrThrow("name"));
                        } catch (Exception e) {
                        }
                        Cloud finalCloud = cloud;
                        // "LCM" keeps the raw MTime in seconds of the newest channel message
                        // received this way. The row below stores milliseconds.
                        PrefsHelper.putString(context, "LCM", String.valueOf(finalCloud.MTime));
                        ContentValues values = new ContentValues();

                        long cid = Long.parseLong(finalCloud.GID);
                        long id = finalCloud.MID;
                        long time = finalCloud.MTime * 1000L;
                        values.put("_id", id);
                        values.put("ChanelID", String.valueOf(cid));
                        values.put("Time", time);
                        values.put("OwnerID", finalCloud.UID);
                        values.put("OwnerName", finalCloud.UName);
                        values.put("OwnerPic", finalCloud.UPic);
                        values.put("GSticker", finalCloud.Sticker);
                        String text = cloud.Message;
                        // Text that contains the app's unsupported-message string is stored empty.
                        // All other text goes through the number formatter before storage.
                        String finalText = text.contains(context.getString(R.string.This_message_is_unsupported)) ? "" : text;
                        values.put("Text", AppUtils2.getNumberFormatter().formatNumber(finalText));
                        values.put("Pic", finalCloud.MPic);

                        // The read position holds two ids for the channel: index 0 is the last
                        // read and index 1 is half read. The row is marked isreaded 1 only when a
                        // last-read value exists, the post time is greater than it, and the post
                        // is not the half-read message. Example: with [500, 9], time 1000 and id
                        // 10 give 1. The same values with id 9 give 3.
                        Long[] ids = ChannelWorker.getReadPosition(String.valueOf(cid));

                        long lastReadMessageId = ids[0];
                        long halfReadMessageId = ids[1];
                        if (lastReadMessageId > 0 && time > lastReadMessageId && halfReadMessageId != id) {
                            values.put("isreaded", 1);
                        } else {
                            values.put("isreaded", 3);
                        }
                        // GmOrder is the local receive time in ms, not the server time.
                        values.put("GmOrder", System.currentTimeMillis());
                        values.put("FSize", finalCloud.FSize);
                        values.put("FTitle", finalCloud.FTitle);
                        values.put("FLenght", finalCloud.FLenght);
                        values.put("Extra_Data", finalCloud.extra_data);
                        values.put("attrs", finalCloud.message_attr);

                        context.getContentResolver().insert(BahamContentProvider.channelMessageUri, values);
                        // The message list is refreshed when no channel screen is running, or when
                        // the open channel is this one. Comparing GID to the int field requires a
                        // numeric GID.
                        if (!AppUtils2.getAppUtils().isActivityRunning(context, Channel_MSG_Activity.class) || Public_Data.openChannelId == Integer.parseInt(cloud.GID)) {
                            context.getContentResolver().notifyChange(BahamContentProvider.channelMessageUri, null);
                        }
                        context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                        // The complement for notifications: one is shown unless this very channel
                        // is open on screen. The chat list is refreshed above in every case.
                        if (!AppUtils2.getAppUtils().isActivityRunning(context, Channel_MSG_Activity.class) || Public_Data.openChannelId != Integer.valueOf(cloud.GID)) {
                            NotificationHelper.showNotificationInBackground(
                                    context,
                                    new NotificationItem(
                                            cloud,
                                            NotificationGroup.Channel
                                    )
                            );
                        }

                        try {

                            // A pinned-message extra from UID "-100" posts a pin event with flag 0
                            // and this message id. UPCPV posts the same event with flag 1. A parse
                            // failure only skips the event.
                            Extra_Data data = GsonHolder.getGson().fromJson(cloud.extra_data, Extra_Data.class);
                            if (data != null && data.getPinnedMessageExtra() != null && cloud.UID.equals("-100")) {
                                EventBus.getInstance().postEvent(EventBus.EVENT_PIN, 0, cloud.MID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Reached whether or not the channel row was found, so the cursor is closed on
                    // both paths.
                    if (c != null) {
                        c.close();
                    }
                    break;
                case "UPCPV":
                    try {
                        ContentValues values = new ContentValues();
                        values.put("pinned", 0);
                        String where = "";
                        // A nonzero MID unpins that one message. MID 0 clears every pinned=1 row
                        // in the channel message table. Either way a pin event with flag 1 and the
                        // MID follows.
                        if (cloud.MID != 0)
                            where = "_id=" + cloud.MID;
                        else
                            where = "pinned=1";
                        context.getContentResolver().update(BahamContentProvider.channelMessageUri, values, where, null);
                        EventBus.getInstance().postEvent(EventBus.EVENT_PIN, 1, cloud.MID);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    break;
                case "DGP":
                    // The deletion event is posted before the database update, so listeners get it
                    // even if the update fails. isDeleted is 2 when the user was kicked and 1
                    // otherwise.
                    EventBus.getInstance().postEvent(EventBus.EVENT_GROUP_DELETED, cloud.GID, cloud.kick);
                    try {
                        ContentValues updateGroups = new ContentValues();
                        updateGroups.put("isDeleted", cloud.kick ? 2 : 1);

                        context.getContentResolver().update(BahamContentProvider.chatListUri, updateGroups, "id=? AND c_type =?", new String[]{cloud.GID, ConversationType.Group.toString()});
                        // Pub/sub groups also need an explicit leave of the room.
                        if (cloud.isPubSub != null && cloud.isPubSub.equals("1")) {
                            AppSchedulers.INSTANCE.leaveRoom(cloud.GID).executeIgnoringResult(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "DCP":
                    EventBus.getInstance().postEvent(EventBus.EVENT_CHANNEL_DELETED, cloud.GID);
                    // Removes the channel's chat-list row and all its stored messages. Only then
                    // is the chat list refreshed.
                    context.getContentResolver().delete(BahamContentProvider.deleteChatUri, "id=? AND c_type =?", new String[]{cloud.GID, ConversationType.Channel.toString()});
                    context.getContentResolver().delete(BahamContentProvider.channelMessageUri, "ChanelID=?", new String[]{cloud.GID});
                    context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                    break;
                case "GroupAdmin":
                    // Admin-change notifications are shown only when the payload's myid is the
                    // signed-in user.
                    boolean isMe = cloud.myid == myid;
                    if (isMe) {
                        NotificationHelper.showNotificationInBackground(
                                context,
                                new NotificationItem(
                                        cloud,
                                        NotificationGroup.GroupAdmin
                                )
                        );
                    }
                    break;
                case "ChannelAdmin":
                    isMe = cloud.myid == myid;

                    if (isMe) {
                        NotificationHelper.showNotificationInBackground(
                                context,
                                new NotificationItem(
                                        cloud,
                                        NotificationGroup.ChannelAdmin
                                )
                        );
                    }
                    break;
                case "NewGroup":
                    // Upsert of a group row. The row is inserted first. If the provider answers
                    // with a negative id, the row is treated as existing: "id" is removed from the
                    // values and the row is updated by id and type. isDeleted 0 makes a row marked
                    // deleted or kicked visible again.
                    ContentValues values = new ContentValues();
                    values.put("id", cloud.GID);
                    values.put("name", cloud.GName);
                    values.put("image", cloud.GPic);
                    values.put("owner_id", cloud.GOwnerID);
                    values.put("c_type", ConversationType.Group.toString());
                    boolean isPubSub = cloud.isPubSub != null && cloud.isPubSub.equals("1");
                    values.put("type", isPubSub ? GroupType.MUC.toString() : GroupType.HTTP.toString());
                    values.put("isDeleted", 0);
                    if (Long.valueOf(context.getContentResolver().insert(BahamContentProvider.chatListUri, values).getLastPathSegment()) < 0) {
                        values.remove("id");
                        context.getContentResolver().update(BahamContentProvider.chatListUri, values, "id = ? AND c_type = ?", new String[]{cloud.GID, ConversationType.Group.toString()});
                    }

                    // The invite notification is skipped when the signed-in user created the
                    // group. The chat-list refresh and creation event happen either way.
                    isMe = cloud.GOwnerID != null && cloud.GOwnerID.equals(UserSession.getUserId());

                    context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);

                    if (!isMe)
                        NotificationHelper.showNotificationInBackground(context, new NotificationItem(cloud, NotificationGroup.InviteToGroup));


                    // Pub/sub groups are typed MUC and their room is joined right away. Other
                    // groups are typed HTTP and get no join.
                    if (isPubSub) {
                        String groupId = cloud.GID;
                        MucRoom room = new MucRoom(groupId, null, null);
                        room.join().executeWithLifecycle(null, result -> {
                            handleGroupSubscribeResult((Boolean) result);
                        });
                    }
                    EventBus.getInstance().postEvent(EventBus.EVENT_GROUP_CREATED, cloud.GID);


                    break;
                case "NewChanel": {
                    // Channels the user owns are ignored entirely. Otherwise a plain insert adds
                    // the row, with no update fallback and no isDeleted value, unlike NewGroup.
                    // Pub/sub channels are then subscribed for the current user.
                    if (!cloud.getGOwnerID().equals(UserSession.getUserId())) {
                        ContentValues values1 = new ContentValues();
                        values1.put("id", cloud.GID);
                        values1.put("name", cloud.GName);
                        values1.put("image", cloud.GPic);
                        values1.put("owner_id", cloud.GOwnerID);
                        boolean isPubSub2 = cloud.isPubSub != null && cloud.isPubSub.equals("1");
                        values1.put("type", isPubSub2 ? GroupType.MUC.toString() : GroupType.HTTP.toString());
                        values1.put("c_type", ConversationType.Channel.toString());

                        context.getContentResolver().insert(BahamContentProvider.chatListUri, values1);
                        context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                        NotificationHelper.showNotificationInBackground(context, new NotificationItem(cloud, NotificationGroup.InviteToChannel));
                        if (isPubSub2) {
                            ChannelService.INSTANCE.subscribeFlow(cloud.GID, UserSession.getUserId())
                                    .executeWithLifecycle(null, result -> {
                                        handleChannelSubscribeResult((Boolean) result);
                                    });
                        }
                    }

                }
                break;
                case "ADV":
                    Intent intent = new Intent(context, ShowADVActivity.class);
                    // The ad id goes with the intent so ShowADVActivity can load it from the
                    // notification.
                    intent.putExtra("MID", cloud.MID);
                    AppHelper.showNotification(cloud.Message, cloud.MPic, intent, context);
                    break;
                case "Supp":
                    // Only for the targeted user. The notification opens LinkActivity in a new
                    // task with the support flag set.
                    if (cloud.myid == myid) {
                        Intent intent1 = new Intent(context, LinkActivity.class);
                        intent1.putExtra("goToSupport", true);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppHelper.showNotification(cloud.Message, cloud.MPic, intent1, context);
                    }
                    break;
                case "ACR":
                    // A chat-request notification uses the sender's numeric UID as its
                    // notification id, so a later request from the same user replaces the earlier
                    // one. A missing or non-numeric UID uses id 0, and the notification still shows.
                    long acrUid = 0L;
                    // A failed parse leaves acrUid at 0. Boxing and hashing it yields the int id
                    // passed to the notification.
                    try { acrUid = Long.parseLong(cloud.UID); } catch (Exception ignored) { }
                    if (cloud.myid == myid)
                        NotificationHelper.showNotificationInBackground(
                                context,
                                new NotificationItem(
                                        new NotificationContent(
                                                String.format("%s %s", context.getString(R.string.is_waiting_for_quthorize), cloud.UName),
                                                context.getString(R.string.been_chat_request),
                                                new ProfileRequestBuilder(cloud.UID, cloud.UName).build().createIntent(context),
                                                Long.valueOf(acrUid).hashCode(),
                                                cloud.getUPic()
                                        ),
                                        NotificationGroup.AcceptChatRequest
                                )
                        );
                    break;
                case "Quiz":
                    // Quiz events for other users are dropped. The whole branch is skipped when a
                    // particular external quiz app is installed.
                    if (myid != cloud.myid)
                        return;
                    if (!AppUtils2.getAppUtils().isAppInstalled("ir.shahab_zarrin.quiz", context)) {
                        // If the quiz screen is running and GID equals the default-count id, that
                        // screen is only told to refresh. Otherwise the fragment is refreshed, and
                        // a non-empty message also adds a notification and bumps the event
                        // counter.
                        if (AppUtils2.getAppUtils().isActivityRunning(context, QuizZoneActivity.class) && QuizGameIds.defaultCount.equals(cloud.GID)) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(QuizZoneActivity.refreshAction));
                        } else {
                            try {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(QuizZoneFragment.refreshAction));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (!TextUtils.isEmpty(cloud.Message)) {
                                Intent notificationIntent = new Intent(context, QuizZoneActivity.class).putExtra("GameID", cloud.GID);
                                // The notification id is the GID parsed as an int, so a
                                // non-numeric GID throws to the outer catch after the fragment
                                // refresh.
                                NotificationHelper.showNotificationInBackground(
                                        context,
                                        new NotificationItem(
                                                new NotificationContent(
                                                        context.getString(R.string.new_quiz),
                                                        cloud.getMessage(),
                                                        notificationIntent,
                                                        Integer.parseInt(cloud.GID),
                                                        cloud.getUPic()
                                                ),
                                                NotificationGroup.Quiz
                                        )
                                );
                                // Adds one to the stored count of unseen quiz events. The
                                // broadcast right after tells listeners for "baham_login" that a
                                // quiz event arrived.
                                AppPreferences.getInstance().setQuizEventCount(AppPreferences.getInstance().getQuizEventCount() + 1);
                                Intent intent1 = new Intent("baham_login").putExtra("QuizEvent", true);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

                            }
                        }
                    }
                    break;
                case "EnableXMPP":
                    // Only turns on XMPP through the config helper.
                    XMPPConfig.enableXmpp(null);
                    return;
                case "Mood":
                    // Each sender's mood updates can be blocked per UID. When allowed, the mood is
                    // saved even if empty, but a notification is shown only for non-empty text.
                    // Its id is UID parsed as an int.
                    if(!PreferenceUtils.isMoodNotificationAllowed(context, cloud.getUID()))
                        return;
                    PreferenceUtils.saveMood(context, cloud.getUID(), cloud.getMessage());
                    BaseRequest request = new ProfileRequestBuilder(cloud.UID, cloud.UName).build();
                    if(!cloud.getMessage().isEmpty())
                        NotificationHelper.showNotificationInBackground(
                            context,
                            new NotificationItem(
                                    new NotificationContent(
                                            context.getString(R.string.mood_notify_title),
                                            String.format(context.getString(R.string.mood_notify_message), cloud.getUName()),
                                            request.createIntent(context),
                                            Integer.parseInt(cloud.UID),
                                            cloud.getUPic()
                                    ),
                                    NotificationGroup.MoodChanged
                            )
                    );
                // Unknown FN values are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures from any branch end here and are only printed.
            try {
                e.printStackTrace();
            } catch (Exception ignored) {

            }
        }
    }

    private static void handleUnsubscribeResult(Boolean result) {


    }

    private static void handleGroupSubscribeResult(Boolean result) {
    }

    private static void handleChannelSubscribeResult(Boolean result) {
    }

    /**
     * The "cloud" payload is processed before the login check, and processCloudMessage does its
     * own user-id check. A missing key passes null, which the outer catch absorbs. The title/body
     * part runs only for a signed-in user and only when both keys are present.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        Logger.log("onMessageReceived: " + message.getMessageId());
        String cloud_message = message.getData().get("cloud");
        processCloudMessage(getBaseContext(), cloud_message, "FCM");
        try {
            if (!UserSession.isLoggedIn())
                return;
            String title = message.getData().get("title");
            String body = message.getData().get("body");
            if (title != null && body != null) {
                // Opens LinkActivity in a new task with the support flag set. The notification is
                // filed in the Support group.
                Intent mainIntent = new Intent(getBaseContext(), LinkActivity.class);
                mainIntent.putExtra("goToSupport", true);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationHelper.showNotificationInBackground(
                        getBaseContext(),
                        new NotificationItem(
                                new NotificationContent(
                                        title,
                                        body,
                                        mainIntent,
                                        33,
                                        null
                                ),
                                NotificationGroup.Support
                        )
                );

                // After the notification, "action_message_received" is broadcast locally. The
                // support full-screen flag and the map key preference are set to true.
                Intent intent = new Intent("action_message_received");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                Support.INSTANCE.setFullScreen(true);
                AppPreferences.getInstance().setMapKey("true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Only logs creation. Messages are handled in onMessageReceived.
        Logger.log("onMessageReceived: onCreate");
    }
}
