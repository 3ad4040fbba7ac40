/*
 * Receives Firebase data messages, parses the JSON under the "cloud" key into a Cloud, and acts on
 * its FN field. Depending on FN it shows notifications, writes group, channel, chat-list and event
 * rows into BahamContentProvider, or saves private messages. Messages are ignored while no user is
 * signed in, and most cases also require the payload's myid or MID to match the current user.
 * Group messages are written on the application executor, and their notifications are batched per
 * group through pendingGroupIds and a delayed task. Any exception during parsing or handling is
 * printed and that message is dropped.
 */
package ir.melvono.baham;

import app.helpers.AppHelper;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.extra.MSG_Activity;
import ir.melvono.baham.ui.extra.ShowADVActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.classes.Cloud;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.classes.PV_Message;
import ir.melvono.baham.model.mEvent;
import ir.melvono.baham.contentprovider.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.GroupType;
import ir.melvono.baham.game.QuizZoneActivity;
import ir.melvono.baham.game.QuizConstants;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.network.ChatConstants;
import ir.melvono.baham.notification.NotificationGroup;
import ir.melvono.baham.notification.NotificationHelper;
import ir.melvono.baham.notification.AppNotification;
import ir.melvono.baham.notification.NotificationData;
import ir.melvono.baham.notification.GroupNotificationData;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import ir.melvono.baham.ticket.TicketManagerActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.work.NotificationsWorker;

import java.util.HashSet;
import java.util.Set;

public class GcmMessageHandler extends FirebaseMessagingService {
    /**
     * Refreshed from UserSession on every message and compared with the payload's id fields, so
     * payloads meant for another account are skipped.
     */
    long myid;
    /**
     * Group ids that already have a delayed notification scheduled. storeGroupMessage adds entries
     * and removePendingGroup removes them after the delay, so each group gets at most one
     * scheduled notification at a time.
     */
    private Set<String> pendingGroupIds = new HashSet<>();

    /**
     * Runs 3000 ms after the first stored message of a group. It clears the id so the next message
     * can schedule again, then shows one group notification for that GID.
     */
    private void removePendingGroup(Cloud localCloud) {
        pendingGroupIds.remove(localCloud.GID);
        NotificationHelper.showNotification(getBaseContext(), new AppNotification(new GroupNotificationData(localCloud.getGID(), null), NotificationGroup.Group));
    }

    /**
     * Stores a group message only when the group already exists in the chat list as a Group
     * conversation, filling GName from that row. If the group is unknown, nothing is inserted,
     * notified or played.
     */
    private void storeGroupMessage(Cloud localCloud) {

        Cursor cursor = getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"name"}, "id=? AND c_type =?", new String[]{localCloud.GID, ConversationType.Group.toString()}, null);

        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    localCloud.GName = cursor.getString(cursor.getColumnIndex("name"));

                }
            } catch (Exception ignored) {

            }
            cursor.close();

            // Saves this message's MID under LGM before the row is inserted.
            PrefsHelper.putString(getBaseContext(), "LGM", String.valueOf(localCloud.MID));
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("_id", localCloud.MID);
            localContentValues.put("GroupID", localCloud.GID);
            // MTime arrives in seconds and is stored in milliseconds. For example, 60 becomes
            // 60000, and the long literal keeps the product from overflowing an int.
            localContentValues.put("Time", localCloud.MTime * 1000L);
            localContentValues.put("OwnerID", localCloud.UID);
            localContentValues.put("OwnerName", localCloud.UName);
            localContentValues.put("OwnerPic", localCloud.UPic);
            localContentValues.put("GSticker", localCloud.Sticker);
            localContentValues.put("Text", localCloud.Message);
            localContentValues.put("Pic", localCloud.MPic);
            localContentValues.put("isreaded", 1);
            // Ordering uses the local receive time, not the server MTime.
            localContentValues.put("GmOrder", System.currentTimeMillis());
            localContentValues.put("FSize", localCloud.FSize);
            localContentValues.put("FTitle", localCloud.FTitle);
            localContentValues.put("FLenght", localCloud.FLenght);
            localContentValues.put("Extra_Data", localCloud.extra_data);
            getContentResolver().insert(BahamContentProvider.groupMessageUri, localContentValues).getPath();

                // The message URI is notified when the group screen is not running or when
                // Public_Data.defaultValue equals this GID. The chat list below is notified in
                // every stored case.
                if (!AppUtils2.getAppUtils().isActivityRunning(getBaseContext(), Group_MSG_Activity.class) || Public_Data.defaultValue.equals(localCloud.GID) )
                    getContentResolver().notifyChange(BahamContentProvider.groupMessageUri, null);
            getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);

            //Play voice message.
            if(new AppSettings(getBaseContext()).isAutoPlayVoiceEnabled())
                try {
                    // Every "@V1" marker is stripped before Gson parses the text as Extra_Data. A
                    // parse failure is swallowed, and the notification step below still runs.
                    if (localCloud.extra_data != null && localCloud.extra_data.length() > 5) {
                        localCloud.extra_data = localCloud.extra_data.replace("@V1", "");
                        Gson gson = new GsonBuilder().create();
                        Extra_Data p = gson.fromJson(localCloud.extra_data, new TypeToken<Extra_Data>() {
                        }.getType());
                        if (p.getInfo() != null && p.getInfo().isRecordedAudio()) {
                            // Only recorded-audio extras are auto-played, and the result of
                            // playAudio is kept in Public_Data.lastSeen.
                            Public_Data.lastSeen = AppUtils.playAudio(getBaseContext(), localCloud.MPic, String.valueOf(localCloud.MID), false, true);
                        }
                    }
                } catch (Exception ignored) {

                }


            // This is the negation of the refresh condition above: a notification is scheduled
            // unless the group screen is running and defaultValue equals this GID.
            if (!AppUtils2.getAppUtils().isActivityRunning(getBaseContext(), Group_MSG_Activity.class) || !Public_Data.defaultValue.equals(localCloud.GID)) {
                // Example: three messages arrive for group 42 within 3 s. The first adds 42 and
                // schedules removePendingGroup, the next two find 42 in the set and schedule
                // nothing, and after 3000 ms one notification appears and 42 is removed.
                if (!pendingGroupIds.contains(localCloud.GID)) {
                    pendingGroupIds.add(localCloud.GID);
                    Application.getExecutor().executeDelayed(() -> removePendingGroup(localCloud), 3000);
                }
            }
        }
        if (cursor != null)
            cursor.close();

    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // If the "cloud" key is missing, Gson returns null for the null string, and the FN access
        // below throws into the outer catch.
        String cloudTextValue = message.getData().get("cloud");
        Cloud localCloud;
        try {
            Gson gson = new GsonBuilder().create();
            localCloud = gson.fromJson(cloudTextValue, Cloud.class);
            // The session id is read after parsing. A non-positive id means no signed-in user, and
            // the message is ignored.
            myid = UserSession.getUserId();
            if (myid <= 0)
                return;

            // FN is matched by exact string. A null FN throws, and an unknown value falls out of
            // the switch with no effect.
            switch (localCloud.FN) {
                case "MSG": {
                    Intent localIntent = new Intent(this, MSG_Activity.class);
                    // The sender UID is passed as "qid" so MSG_Activity opens for that sender.
                    localIntent.putExtra("qid", localCloud.UID);
                    NotificationData notificationData = new NotificationData(getResources().getString(R.string.app_name), localCloud.UName, localIntent, 33, null);
                    NotificationHelper.showNotification(getBaseContext(), new AppNotification(notificationData, NotificationGroup.MSG));
                }
                break;
                case "ADD": {
                    // For follow events the current user is compared with MID rather than myid.
                    if (localCloud.MID == myid) {
                        Intent localIntent = ActivityWithFragment.getProfileIntent(getBaseContext(), localCloud.UID, localCloud.UName);
                        String str = getResources().getString(R.string.Followed_you);
                        NotificationData notificationData = new NotificationData(localCloud.UName, str, localIntent, Integer.valueOf(localCloud.UID), localCloud.getUPic());
                        NotificationHelper.showNotification(getBaseContext(), new AppNotification(notificationData, NotificationGroup.Follow));

                        //insert into local db
                        ContentValues localContentValues = new ContentValues();
                        // The row key is the negated follower id: UID "57" gives _id -57, so
                        // repeat follows from one user share the same key. A non-numeric UID
                        // throws NumberFormatException at the earlier notification line.
                        localContentValues.put("_id", (Integer.valueOf(localCloud.UID) * -1));
                        localContentValues.put("PID", "");
                        localContentValues.put("PText", "");
                        localContentValues.put("UID", localCloud.UID);
                        localContentValues.put("UName", localCloud.UName);
                        localContentValues.put("EType", 4);
                        localContentValues.put("EStatus", 1);
                        localContentValues.put("ProfilePic", localCloud.UPic);
                        getContentResolver().insert(BahamContentProvider.mEventsUri, localContentValues);
                    }
                }
                break;
                case "Quiz": {
                    // Quiz events are handled only when addressed to this user and the named
                    // package is not installed.
                    if (myid == localCloud.myid && !AppUtils2.getAppUtils().isAppInstalled("ir.example.quiz", getBaseContext())) {
                        // When QuizZoneActivity is open on this same game, it is told to update
                        // through a local broadcast instead of a notification.
                        if (AppUtils2.getAppUtils().isActivityRunning(this, QuizZoneActivity.class) && QuizConstants.currentGameId.equals(localCloud.GID)) {
                            Intent intent =
                                    new Intent(QuizZoneActivity.GAME_EVENT_ACTION);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        } else {
                            Intent localIntent = new Intent(getBaseContext(), QuizZoneActivity.class);
                            localIntent.putExtra("GameID", localCloud.GID);
                            // GID doubles as the notification id, so a non-numeric GID throws
                            // here.
                            NotificationData notificationData = new NotificationData(getString(R.string.Quiz), localCloud.getMessage(), localIntent, Integer.parseInt(localCloud.GID), localCloud.getUPic());
                            NotificationHelper.showNotification(getBaseContext(), new AppNotification(notificationData, NotificationGroup.Quiz));
                            // Increments the stored counter, for example from 2 to 3, before the
                            // QuizEvent broadcast.
                            PrefsHelper.putInt(getBaseContext(), "GameEventCount",
                                    PrefsHelper.getInt(getBaseContext(), "GameEventCount", 0) + 1);
                            // The broadcast carries the QuizEvent extra so receivers can tell a
                            // quiz event arrived.
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("baham_login").putExtra("QuizEvent", true));
                        }
                    }
                }
                break;
                case "EnableXMPP": {
                    ChatConstants.enableXmpp(null);
                }
                break;
                case "PV": {
                    if (myid == localCloud.myid) {
                        // The whole payload is parsed a second time as PV_Message to read the
                        // fields Cloud does not map.
                        PV_Message localPV_Message = new GsonBuilder().create().fromJson(cloudTextValue, new TypeToken<PV_Message>() {
                        }.getType());
                        if (localPV_Message != null) {
                            // Seconds are converted to a millisecond string, so MTime 12 becomes
                            // "12000".
                            localPV_Message.setMTime(String.valueOf(localCloud.MTime * 1000L));
                            localPV_Message.setStatus(1);
                            localPV_Message.setJokeType(2);
                            AppUtils.savePrivateMessage(getBaseContext(), localPV_Message, true);
                        }
                    }
                }
                break;
                case "ADV": {
                    Intent it = new Intent(getBaseContext(), ShowADVActivity.class);
                    // ShowADVActivity receives the message id as "MID"; the text and picture go to
                    // AppHelper.showNotification.
                    it.putExtra("MID", localCloud.MID);
                    AppHelper.showNotification(localCloud.Message, localCloud.MPic, it, getBaseContext());
                    break;
                }
                case "Supp":
                    if (localCloud.myid == myid) {
                        Intent it = new Intent(getBaseContext(), TicketManagerActivity.class);
                        AppHelper.showNotification(localCloud.Message, localCloud.MPic, it, getBaseContext());

                    }
                    break;
                case "ACR":
                    if (localCloud.myid == myid) {
                        Intent localIntent = ActivityWithFragment.getProfileIntent(getBaseContext(), localCloud.UID, localCloud.UName);
                        // The title joins the User string and the sender name with one space, as
                        // "%s %s".
                        NotificationData notificationData = new NotificationData(String.format("%s %s", getString(R.string.User), localCloud.UName), getString(R.string.SendChatRequest), localIntent, Integer.valueOf(localCloud.UID), localCloud.getUPic());
                        NotificationHelper.showNotification(getBaseContext(), new AppNotification(notificationData, NotificationGroup.AcceptChatRequest));
                    }
                    break;
                case "CPV":
                    // Literal backslash-n pairs in the text become real line breaks before
                    // storage.
                    localCloud.Message = localCloud.Message.replace("\\n", "\n");
                    // The user's own channel posts are skipped. Integer.parseInt throws on a
                    // non-numeric UID.
                    if (myid != Integer.parseInt(localCloud.UID)) {

                    // As with groups, a channel message is stored only when the channel already
                    // exists in the chat list; otherwise the cursor is just closed.
                    Cursor localCursor = getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"name"}, "id=? AND c_type =?", new String[]{localCloud.GID, ConversationType.Channel.toString()}, null);
                    if (localCursor != null && localCursor.getCount() > 0) {
                        try {
                            localCursor.moveToFirst();
                            // The loop breaks after the first row, so only that row's name is
                            // read.
                            while (!localCursor.isAfterLast()) {
                                localCloud.GName = localCursor.getString(localCursor.getColumnIndex("name"));
                                break;
                            }
                        } catch (Exception ignored) {

                        }
                        localCursor.close();
                        // LCM keeps the message time in seconds, whereas LGM keeps the message id.
                        PrefsHelper.putString(getBaseContext(), "LCM", String.valueOf(localCloud.MTime));
                        ContentValues localContentValues = new ContentValues();
                        localContentValues.put("_id", localCloud.MID);
                        localContentValues.put("ChanelID", localCloud.GID);
                        localContentValues.put("Time", localCloud.MTime * 1000L);
                        localContentValues.put("OwnerID", localCloud.UID);
                        localContentValues.put("OwnerName", localCloud.UName);
                        localContentValues.put("OwnerPic", localCloud.UPic);
                        localContentValues.put("GSticker", localCloud.Sticker);
                            String str1 = localCloud.Message;
                            // Text containing the ForwardedFrom string is stored as empty before
                            // prepareText runs.
                            if(str1.contains(getString(R.string.ForwardedFrom)))str1="";
                        localContentValues.put("Text", AppUtils.prepareText(str1));
                        localContentValues.put("Pic", localCloud.MPic);
                        localContentValues.put("isreaded", 1);
                        localContentValues.put("GmOrder", System.currentTimeMillis());
                        localContentValues.put("FSize", localCloud.FSize);
                        localContentValues.put("FTitle", localCloud.FTitle);
                        localContentValues.put("FLenght", localCloud.FLenght);
                        localContentValues.put("Extra_Data",localCloud.extra_data);
                        getContentResolver().insert(BahamContentProvider.channelMessageUri, localContentValues);

                        // Same pattern as groups, but the GID is compared numerically with
                        // Public_Data.retryCount.
                        if (!AppUtils2.getAppUtils().isActivityRunning(getBaseContext(), Channel_MSG_Activity.class) || Public_Data.retryCount == Integer.parseInt(localCloud.GID) )
                            getContentResolver().notifyChange(BahamContentProvider.channelMessageUri, null);

                        getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);

                        // A notification is shown unless the channel screen is running and
                        // retryCount equals this GID.
                        if (!AppUtils2.getAppUtils().isActivityRunning(getBaseContext(), Channel_MSG_Activity.class) || Public_Data.retryCount != Integer.valueOf(localCloud.GID)) {
                            NotificationHelper.showNotification(getBaseContext(), new AppNotification(localCloud, NotificationGroup.Channel));
                        }

                    } else if (localCursor != null) {
                        localCursor.close();
                    }
                    }
                    break;
                case "GPV":

                    localCloud.Message = localCloud.Message.replace("\\n", "\n");
                    if (myid != Integer.parseInt(localCloud.UID)) {
                        // The group write runs on the executor, so the provider queries in
                        // storeGroupMessage happen off this callback's thread.
                        Application.getExecutor().execute(() -> storeGroupMessage(localCloud));
                    }
                    break;
                case "NewGroup":
                    // This variable is scoped to the whole switch block, which is why the Event
                    // case below can reassign it without a declaration.
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("id", localCloud.GID);
                    localContentValues.put("name", localCloud.GName);
                    localContentValues.put("image", localCloud.GPic);
                    localContentValues.put("owner_id", localCloud.GOwnerID);
                    // The chat-list row is written with GroupType.HTTP as its type, and the
                    // chat-list URI is notified before the invitation notification is shown.
                    localContentValues.put("type", GroupType.HTTP.toString());
                    localContentValues.put("c_type", ConversationType.Group.toString());
                    getContentResolver().insert(BahamContentProvider.chatListUri, localContentValues);
                    getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);

                    NotificationHelper.showNotification(getBaseContext(), new AppNotification(localCloud, NotificationGroup.InviteToGroup));

                    break;
                case "NewChanel":
                    // The entry and invitation are added only when equals reports GOwnerID differs
                    // from the current user id.
                    if (!localCloud.getGOwnerID().equals(UserSession.getUserId())) {
                        ContentValues localContentValues1 = new ContentValues();
                        localContentValues1.put("id", localCloud.GID);
                        localContentValues1.put("name", localCloud.GName);
                        localContentValues1.put("image", localCloud.GPic);
                        localContentValues1.put("owner_id", localCloud.GOwnerID);
                        localContentValues1.put("c_type", ConversationType.Channel.toString());
                        getContentResolver().insert(BahamContentProvider.chatListUri, localContentValues1);
                        getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                        NotificationHelper.showNotification(getBaseContext(), new AppNotification(localCloud, NotificationGroup.InviteToChannel));
                    }
                    break;
                case "Event":

                    try {
                        mEvent localBE = new mEvent();
                        localBE.setUser_id(Long.valueOf(localCloud.UID));
                        localBE.setPost_text(localCloud.Message);
                        localBE.setId(localCloud.MID);
                        localBE.setUsername(localCloud.UName);
                        localBE.setEvent_type(localCloud.Type);
                        localBE.setProfilePic(localCloud.UPic);
                        // Tagged user-name spans with a JSON-escaped closing slash are removed
                        // along with their content, then the result is trimmed. Example:
                        // x<baham-userName a>bob<\/baham-userName> becomes x.
                        localBE.setExtra_data(localCloud.extra_data.replaceAll("<\\s*baham-userName[^>]*>(.*?)<\\s*\\\\/\\s*baham-userName>", "").trim());
                        // setExtra_data must come first, because the post id is read from the
                        // parsed extra data and the real post id is written into it.
                        localBE.setPost_id(localBE.getExtra_data().getRCommentID());
                        localBE.getExtra_data().setRealPostId(Long.valueOf(localCloud.GID));

                        localContentValues = new ContentValues();
                        localContentValues.put("_id", localBE.getId());
                        localContentValues.put("PID", localBE.getPost_id());
                        localContentValues.put("PText", localBE.getPost_text());
                        localContentValues.put("UID", localBE.getUser_id());
                        localContentValues.put("UName", localBE.getUsername());
                        localContentValues.put("EType", localBE.getEvent_type());
                        localContentValues.put("EStatus", 1);
                        localContentValues.put("ProfilePic", localBE.getProfilePic());
                        localContentValues.put("Extra_Data", localBE.getStringExtraData());
                        getApplicationContext().getContentResolver().insert(BahamContentProvider.mEventsUri, localContentValues);
                        // Keeps the id of the last received event under LEID2.
                        PrefsHelper.putString(getApplicationContext(), "LEID2", String.valueOf(localBE.getId()));
                        getApplicationContext().getContentResolver().notifyChange(BahamContentProvider.mEventsUri, null);
                        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The preference is stored as a string; only "1" leads to the worker call,
                        // and a non-numeric value throws into the inner catch.
                        if (Integer.valueOf(localSharedPreferences.getString("NotificationOnOff_2", "1")) == 1) {
                            NotificationsWorker.a();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "Mood":
                    // The mood is saved whenever notifications are enabled for this UID, but a
                    // notification is shown only for a non-empty mood text.
                    if (AppSettings.isMoodNotificationEnabled(this, localCloud.getUID())) {
                        AppSettings.setUserMood(this, localCloud.getUID(), localCloud.getMessage());
                        Intent localIntent = ActivityWithFragment.getProfileIntent(getBaseContext(), localCloud.UID, localCloud.UName);
                        if (!localCloud.getMessage().isEmpty()) {
                            // The mood text itself is passed as the last NotificationData
                            // argument.
                            NotificationData notificationData = new NotificationData(getString(R.string.Moodstatus), String.format(getString(R.string.Iamin), localCloud.getUName()), localIntent, Integer.valueOf(localCloud.UID), localCloud.getMessage());
                            NotificationHelper.showNotification(getBaseContext(), new AppNotification(notificationData, NotificationGroup.MoodChanged));
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
