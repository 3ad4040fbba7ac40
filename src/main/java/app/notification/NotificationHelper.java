/*
 * Turns incoming notification items into Android status-bar notifications. buildNotificationData
 * switches on the item's NotificationGroup and reads local content-provider tables to fill a
 * NotificationData and a target Intent. If an image URL is set, it loads a large icon
 * asynchronously before handing off to prepareAndShow and showNotification. showNotification adds
 * reply, seen and profile actions, picks a content PendingIntent and posts on a per-group or
 * per-conversation channel from createChannel; from Android N it also posts a group summary under
 * id 0. Whether message text and pictures appear is decided once per item from the lock state and
 * passed down as a flag. Helpers turn message rows into preview text, look up group and channel
 * names and images, and map ids.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.Gson;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.NotificationEvent;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.GiftModel;
import ir.melvono.baham.model.NotificationSettingItem;
import ir.melvono.baham.model.ReactionMessage;
import ir.melvono.baham.tools.TextSanitizer;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.feed.message.newMessage.domin.usecase.SendCommentUseCase;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.ui.notification.pushNotification.NotificationService;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileSectionType;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;

import androidx.core.content.ContextCompat;

import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.helpers.Logger;

import app.api.RemoteCall;

import app.preferences.BadgeUtils;

import security.LockManager;

import lifecycle.AppVisibility;

/**
 * Holds only static members, so no per-instance state exists; the two fields below are shared by
 * every call.
 */
public abstract class NotificationHelper {
    /**
     * Vibration pattern in Android's timing form: start at once, vibrate 300 ms, pause 250 ms,
     * vibrate 300 ms. It is applied per notification below Android O and as the pattern of every
     * non-silent channel created here, so changing it affects both.
     */
    public static long[] VIBRATION_PATTERN = new long[]{0, 300, 250, 300};
    /**
     * One shared sanitizer, used by getMessageText on plain message text before its digits are
     * localized.
     */
    public static final TextSanitizer textSanitizer = new TextSanitizer();

    /**
     * Entry point for one item. It runs provider queries and may trigger image loading, so
     * showNotificationInBackground calls it on a worker thread. Each switch branch either fills
     * notificationData and sets the target Intent i, or clears putData so nothing is posted. Any
     * exception in a branch, such as a failed cast or number parse, is caught at the end and the
     * item is dropped.
     */
    public static void buildNotificationData(Context context, NotificationItem n) {
        try {
            // Items of a group whose notifications are switched off are dropped before any query
            // runs.
            if (!BadgeUtils.isNotifOn(context, n.getGroup()))
                return;
            // whether message contents and pictures may be shown in the notification
            boolean downloadThumb = !LockManager.isLockEnabled(context) || AppVisibility.isForeground() && LockManager.unlocked;
            // Because && binds tighter than ||, downloadThumb is true when no lock is set, or when
            // the app is in the foreground and already unlocked. When it is false, the branches
            // below use a placeholder string and an empty image URL instead of real content.
            NotificationData notificationData = new NotificationData(n.getGroup());
            Intent i = null;
            // Cleared by any branch that decides not to post; the item reaches prepareAndShow only
            // if this stays true and an Intent was set.
            boolean putData = true;
            switch (n.getGroup()) {
                case Channel:
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    i = new Intent(context, Channel_MSG_Activity.class);
                    // A unique action per call makes each Intent distinct, so a PendingIntent
                    // built from it is not matched with one from an earlier notification.
                    i.setAction("NewMessage_" + System.currentTimeMillis());
                    i.putExtra("ChanelLogo", "");
                    i.putExtra("isuser", false);
                    Cloud cloud;
                    // Channel items may arrive as ChanelMessages; they are converted so the rest
                    // of the branch only handles Cloud.
                    if (n.getData() instanceof ChanelMessages) {
                        n.setData(toCloudMessage(n.getData()));
                    }
                    if (n.getData() instanceof Cloud) {
                        // Fills the channel name and picture from the local chat list; if no row
                        // matches, the Cloud keeps the name and picture it arrived with.
                        cloud = fillChannelInfo(context, (Cloud) n.getData(), ((Cloud) n.getData()).getGID());
                        // A per-channel setting value of 2 suppresses this channel's notifications
                        // entirely.
                        if (BadgeUtils.getChannelSetting(context, cloud.getGID()) == 2) {
                            putData = false;
                            break;
                        }
                        String msg = getMessageText(context, cloud.getMessage(), cloud.getMPic(), cloud.getExtra_data());
                        // Counts rows of this channel whose isreaded column is "1". The count goes
                        // into the expanded title and stays "1" when the query returns null.
                        Cursor cursor = context.getContentResolver().query(BahamContentProvider.channelMessageUri,
                                new String[]{"_id", "Extra_Data"},
                                "ChanelID=? AND isreaded=?", new String[]{cloud.getGID(), "1"}, null);
                        // If the preview contains one particular resource string, the whole
                        // preview is replaced by another resource string.
                        if (msg != null && msg.contains(context.getString(2131954325)))
                            msg = context.getString(2131953896);
                        // The expanded body shows the preview only when content may be shown,
                        // otherwise a fixed placeholder string.
                        bigTextStyle.bigText(downloadThumb ? msg : context.getString(2131953739));
                        String count = "1";
                        if (cursor != null) {
                            count = String.valueOf(cursor.getCount());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The expanded title is the localized count, two fixed resource words and
                        // the channel name; a count of 3 becomes "3 <word> <word> <name>" with the
                        // digit localized.
                        bigTextStyle.setBigContentTitle((AppUtils2.getNumberFormatter().localizeDigits(count) + " " +
                                context.getString(2131952079) + " " + context.getString(2131951780) +
                                " " + cloud.getGName()));
                        // Rewritten to its tn_ thumbnail form before it is used as the large-icon
                        // URL.
                        cloud.setGPic(toThumbnailUrl(cloud.getGPic()));
                        // The numeric channel id is also the notification id, so a new message in
                        // the same channel replaces the earlier notification. A non-numeric id
                        // throws, and the outer catch drops the item.
                        notificationData.setId(Integer.parseInt(cloud.getGID()));
                        // MTime is multiplied by 1000 here, while the other branches store
                        // System.currentTimeMillis() directly.
                        notificationData.setTime(cloud.getMTime() * 1000L);
                        notificationData.setShowSeenAction(false);
                        notificationData.setTitle(cloud.getGName());
                        notificationData.setMessage(!downloadThumb ? context.getString(2131953739) : msg);
                        notificationData.setUserId(cloud.getGID());
                        notificationData.setName(cloud.getGName());
                        notificationData.setImageUrl(downloadThumb ? cloud.getGPic() : "");
                        // Channel_MSG_Activity receives the channel id as an Integer extra, while
                        // the group branches pass a String.
                        i.putExtra("ID", Integer.valueOf(cloud.getGID()));
                        i.putExtra("ChanelName", cloud.getGName());
                        // The BigTextStyle is stored through setBigPicture; showNotification
                        // applies it for groups other than PV and Group.
                        notificationData.setBigPicture(bigTextStyle);
                    }
                    break;
                case PV:
                    // PV items must carry a PendingActionRequest naming the sender; any other data
                    // leaves putData false.
                    if (n.getData() instanceof PendingActionRequest) {
                        final PendingActionRequest request = (PendingActionRequest) n.getData();
                        // A per-user setting value of 2 suppresses notifications from this user.
                        if (BadgeUtils.getPvSetting(context, request.getUserId()) == 2) {
                            putData = false;
                            break;
                        }
                        // Collects at most four entries for the MessagingStyle built later by
                        // buildInboxStyle.
                        final ArrayList<GroupMessageItem> messagesList = new ArrayList<>();
                        notificationData.setTime(System.currentTimeMillis());

                        String[] projection = {"_id",
                                "MessageOwnerID",
                                "MessageText",
                                "MessageTime",
                                "MessageOwnerPic",
                                "Content",
                                "MessagePic",
                                "MessageOwnerName",
                                "Status",
                                "mType",
                                "Extra_Data",
                                "JokeOrder"};

                        String message = "";
                        String ownerPic = "";
                        // Reads this sender's rows whose Status is "1", sorted by ascending
                        // JokeOrder; the loop below takes the rows at the end of that order.
                        Cursor cursor = context.getContentResolver().query(BahamContentProvider.privateMessageUri, projection,
                                "MessageOwnerID = ? AND Status = ? ",
                                new String[]{(request.getUserId()), "1"}, "JokeOrder ASC ");
                        if (cursor != null) {
                            try {
                            // Only the last four rows are read. With 7 rows, maxMessages is 4 and
                            // startIndex is 3, so positions 3 to 6 are read; with 2 rows, both are
                            // read from position 0.
                            int maxMessages = cursor.getCount() > 4 ? 4 : cursor.getCount();
                            int startIndex = cursor.getCount() - maxMessages;
                            for (int i1 = startIndex; i1 < cursor.getCount(); i1++) {
                                cursor.moveToPosition(i1);
                                GiftParseResult gift = null;
                                // A negative user id hides content: the preview becomes a fixed
                                // placeholder string, no gift parsing happens, and the profile
                                // picture URL is emptied below.
                                if (Long.parseLong(request.getUserId()) < 0) {
                                    message = context.getResources().getString(2131953739);
                                } else {
                                    message = getMessageText(context, AppHelper.getCaptionFromCursor(cursor, "MessageText", "Extra_Data", "Content"), cursor.getString(cursor.getColumnIndex("MessagePic")), cursor.getString(cursor.getColumnIndex("Extra_Data")));
                                    // parseGift starts from the computed preview and returns the
                                    // same text, so the message shown is still getMessageText's
                                    // result.
                                    gift = parseGift(message, cursor.getString(cursor.getColumnIndex("Extra_Data")));
                                }
                                ownerPic = cursor.getString(cursor.getColumnIndex("MessageOwnerPic"));
                                String profileUrl = ownerPic;
                                if (Long.parseLong(request.getUserId()) < 0) profileUrl = "";
                                if (gift != null) {
                                    message = gift.getText();
                                }
                                // Empty previews are skipped entirely, so they neither add an item
                                // nor change the title or actions.
                                if (!message.isEmpty()) {
                                    // getMessageText returns the marker "The|Chat|Request" for one
                                    // particular text. Such a row is shown as a request: its
                                    // Content column is used, with a fixed title and no seen
                                    // action.
                                    if (!message.equals("The|Chat|Request")) {
                                        messagesList.add(new GroupMessageItem(request.getName(), message, profileUrl));
                                        // The seen action is offered only for positive user ids.
                                        boolean showInComeCount = Long.parseLong(request.getUserId()) > 0;

                                        notificationData.setMessage(Long.parseLong(request.getUserId()) < 0 ? "" : message);
                                        // The title uses the full row count, not only the four
                                        // rows shown; 7 matching rows give "7 <word>" with digits
                                        // localized.
                                        notificationData.setTitle((AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(cursor.getCount())) + " " + context.getString(2131953603)));
                                        notificationData.setShowSeenAction(showInComeCount);
                                        notificationData.setShowReplyAction(true);
                                    } else {
                                        String title = cursor.getString(cursor.getColumnIndex("Content"));
                                        messagesList.add(new GroupMessageItem(request.getName(), title, profileUrl));
                                        notificationData.setTitle(context.getResources().getString(2131951788));
                                        notificationData.setMessage(title);
                                        notificationData.setShowSeenAction(false);
                                    }
                                }
                            }
                            } finally {
                                cursor.close();
                            }
                        }
                        // If every row was empty or the query returned nothing, nothing is posted.
                        if (messagesList.size() > 0) {
                            // ownerPic holds the picture column of the last row read, which
                            // becomes the large icon.
                            notificationData.setImageUrl(downloadThumb ? ownerPic : "");
                            notificationData.setUserId(request.getUserId());
                            notificationData.setName(request.getName());
                            // The sender id is the notification id, so new messages from the same
                            // user replace the earlier notification.
                            notificationData.setId(Integer.parseInt(request.getUserId()));
                            notificationData.setGroupItems(messagesList);

                            i = new Intent(context, PrivateMessage_Activity.class);
                            i.setAction("NewMessage_" + System.currentTimeMillis());
                            i.putExtra("userid", (request.getUserId()));
                            i.putExtra("User_Name", request.getName());
                            i.putExtra("ProfilePic", ownerPic);
                        } else
                            putData = false;
                    } else
                        putData = false;
                    break;
                case Group:
                    // Unlike PV, the data is cast without a type check; a different type throws
                    // and the outer catch drops the item.
                    PendingActionRequest request = (PendingActionRequest) n.getData();
                    if (BadgeUtils.getGroupSetting(context, request.getUserId()) == 2) {
                        putData = false;
                        break;
                    } else {
                        // The group name is reloaded from the chat list and replaces the name the
                        // request carried; it becomes empty if the group row is missing.
                        request.setName(getGroupName(context, request.getUserId()));
                    }
                    // The target Intent is always created in this branch, so a false putData is
                    // what stops posting.
                    final ArrayList<GroupMessageItem> messagesList = new ArrayList<>();
                    i = new Intent(context, Group_MSG_Activity.class);
                    i.setAction("NewMessage_" + System.currentTimeMillis());
                    i.putExtra("isuser", false);
                    notificationData.setShowSeenAction(true);
                    notificationData.setTime(System.currentTimeMillis());

                    String[] projection = {"_id", "GroupID",
                            "Text", "Pic", "OwnerID",
                            "OwnerName", "OwnerPic",
                            "Time", "Extra_Data"};

                    // Arguments, in order: the group id, isreaded "1", the current user's id so
                    // that own messages are excluded, and the current time minus one day in
                    // milliseconds, compared against GmOrder.
                    String[] args = {(request.getUserId()), ("1"),
                            UserSession.getUserId(), (String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)))};

                    Cursor cursor = context.getContentResolver().query(BahamContentProvider.groupMsgUri, projection,
                            "GroupID=? AND isreaded =? AND OwnerID <>? AND GmOrder > ?", args, "Time ASC ");
                    if (cursor != null && cursor.getCount() > 0) {
                        try {
                        // Same last-four window as the PV branch: with 6 rows, positions 2 to 5
                        // are read.
                        int maxMessages = cursor.getCount() > 4 ? 4 : cursor.getCount();
                        int startIndex = cursor.getCount() - maxMessages;
                        for (int i1 = startIndex; i1 < cursor.getCount(); i1++) {
                            cursor.moveToPosition(i1);
                            String text = AppHelper.getCaptionFromCursor(cursor,
                                    "Text",
                                    "Extra_Data",
                                    "Text");
                            String picture = cursor.getString(cursor.getColumnIndex("Pic"));
                            // Sender avatars are kept only when content may be shown.
                            String profileUrl = downloadThumb ? cursor.getString(cursor.getColumnIndex("OwnerPic")) : "";
                            text = getMessageText(context, text, picture, cursor.getString(cursor.getColumnIndex("Extra_Data")));
                            String Owner_name = cursor.getString(cursor.getColumnIndex("OwnerName"));
                            // messages from owner id -100 are system messages
                            boolean isSystemMessage = cursor.getInt(cursor.getColumnIndex("OwnerID")) == -100;
                            // System messages get a fixed sender name and the group image instead
                            // of an owner picture.
                            if (isSystemMessage) Owner_name = context.getResources().getString(2131953305);
                            if (isSystemMessage) {
                                profileUrl = getGroupImage(context, request.getUserId(), downloadThumb);
                            }
                            messagesList.add(new GroupMessageItem(Owner_name, text, profileUrl));
                            // Each pass overwrites the message, so the notification text ends up
                            // as the last row's preview.
                            notificationData.setMessage(text);
                        }
                        // The title count covers every matching row, not only those listed,
                        // followed by a fixed word and the group name.
                        notificationData.setTitle(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(cursor.getCount())) + " " + context.getString(2131953619) + " " + request.getName());
                        } finally {
                            cursor.close();
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // With no qualifying rows nothing is posted, though the fields below are
                        // still filled.
                        putData = false;
                    }
                    if (request.getUserId() != null) {
                        notificationData.setImageUrl(getGroupImage(context, request.getUserId(), downloadThumb));
                        notificationData.setUserId(request.getUserId());
                        notificationData.setName(request.getName());
                        // parseNotificationId is used here instead of Integer.parseInt, so ids
                        // that contain an underscore are also accepted.
                        notificationData.setId(parseNotificationId(request.getUserId()));
                        notificationData.setGroupItems(messagesList);

                        // Group_MSG_Activity receives the id as a String extra, unlike the Integer
                        // used for channels.
                        i.putExtra("ID", request.getUserId());
                        i.putExtra("GroupName", request.getName());
                    }

                    break;
                case Support:
                    // Support items need a NotificationContent; posting then depends on the Intent
                    // it carries being non-null.
                    if (!(n.getData() instanceof NotificationContent)) {
                        putData = false;
                        break;
                    }
                    NotificationContent notificationContent_support = (NotificationContent) n.getData();
                    Intent support_Intent = notificationContent_support.getIntent();
                    putData = support_Intent != null;
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    notificationData.setShowReplyAction(false);
                    notificationData.setTitle(notificationContent_support.getTitle());
                    notificationData.setMessage(notificationContent_support.getMessage());
                    notificationData.setId(notificationContent_support.getId());
                    // The caller's own Intent is opened as is, without the unique action that the
                    // message branches add.
                    i = support_Intent;
                    break;
                case InviteToGroup:
                    Cloud cloudsaskadsad = (Cloud) n.getData();
                    // A missing id or the id "0" means there is no group to open, so the invite is
                    // not posted.
                    if (cloudsaskadsad.GID == null || cloudsaskadsad.GID.equals("0")) {
                        putData = false;
                        break;
                    }
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    // The title is the group name placed between two fixed resource strings;
                    // invites set no message text.
                    notificationData.setTitle(String.format("%s %s %s", context.getString(2131952532), cloudsaskadsad.getGName(), context.getString(2131952027)));
                    // Invites load the tn_ thumbnail form of the group picture, unlike the admin
                    // branches below.
                    notificationData.setImageUrl(downloadThumb ? toThumbnailUrl(cloudsaskadsad.getGPic()) : "");
                    notificationData.setId(parseNotificationId(cloudsaskadsad.GID));

                    i = new Intent(context, Group_MSG_Activity.class);
                    i.putExtra("ID", cloudsaskadsad.getGID());
                    i.putExtra("GroupName", cloudsaskadsad.getGName());
                    i.putExtra("GroupLogo", cloudsaskadsad.getGPic());

                    String isPubSub = cloudsaskadsad.isPubSub;
                    // isPubSub counts as true only for the string "1"; null or any other value
                    // gives false.
                    i.putExtra("pubsub", isPubSub != null && isPubSub.equals("1"));
                    break;
                case InviteToChannel:
                    Cloud cloud4 = (Cloud) n.getData();
                    // Only a null id is rejected here; Integer.valueOf below throws for a
                    // non-numeric id, and the item is dropped.
                    if (cloud4.getGID() == null) {
                        putData = false;
                        break;
                    }
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    notificationData.setTitle(String.format("%s %s %s", context.getString(2131952773), cloud4.getGName(), context.getString(2131952027)));
                    notificationData.setImageUrl(downloadThumb ? toThumbnailUrl(cloud4.getGPic()) : "");
                    notificationData.setId(parseNotificationId(cloud4.getGID()));
                    i = new Intent(context, Channel_MSG_Activity.class);
                    i.putExtra("ID", Integer.valueOf(cloud4.getGID()));
                    i.putExtra("ChanelName", cloud4.getGName());
                    i.putExtra("ChanelLogo", cloud4.getGPic());
                    break;
                case ChannelAdmin:
                    Cloud cloudsaskdad = (Cloud) n.getData();
                    if (cloudsaskdad.getGID() == null) {
                        putData = false;
                        break;
                    }
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    // The admin message itself becomes the title, and the picture URL is used as
                    // given rather than as a thumbnail.
                    notificationData.setTitle(cloudsaskdad.Message);
                    notificationData.setImageUrl(downloadThumb ? cloudsaskdad.getGPic() : "");
                    notificationData.setId(parseNotificationId(cloudsaskdad.getGID()));
                    i = new Intent(context, Channel_MSG_Activity.class);
                    i.putExtra("ID", Integer.valueOf(cloudsaskdad.getGID()));
                    i.putExtra("ChanelName", cloudsaskdad.getGName());
                    i.putExtra("ChanelLogo", cloudsaskdad.getGPic());
                    break;
                case GroupAdmin:
                    Cloud cloudsd = (Cloud) n.getData();
                    // Like the group invite, the id "0" is also treated as missing here.
                    if (cloudsd.getGID() == null || cloudsd.getGID().equals("0")) {
                        putData = false;
                        break;
                    }
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    notificationData.setTitle(cloudsd.Message);
                    notificationData.setImageUrl(downloadThumb ? cloudsd.getGPic() : "");
                    notificationData.setId(parseNotificationId(cloudsd.getGID()));
                    i = new Intent(context, Group_MSG_Activity.class);
                    i.putExtra("ID", cloudsd.getGID());
                    i.putExtra("GroupName", cloudsd.getGName());
                    i.putExtra("GroupLogo", cloudsd.getGPic());

                    String pubsub = cloudsd.isPubSub;
                    i.putExtra("pubsub", pubsub != null && pubsub.equals("1"));
                    break;
                case Post:
                case MSG:
                case AcceptChatRequest:
                case Quiz:
                case Follow: {
                    // These groups share one path: the content supplies title, message, id, image
                    // and Intent, and a null Intent cancels posting.
                    NotificationContent content = (NotificationContent) n.getData();
                    if (content.getIntent() == null) {
                        putData = false;
                        break;
                    }
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    notificationData.setTitle(content.getTitle());
                    notificationData.setMessage(content.getMessage());
                    notificationData.setId(content.getId());
                    i = content.getIntent();
                    notificationData.setImageUrl(downloadThumb ? content.getImageUrl() : "");
                    break;
                }
                case MoodChanged:
                case ComeBack:
                case NotificationManager:
                case NotificationManager_Like: {
                    // Same handling as the branch above, with its own case list.
                    NotificationContent content = (NotificationContent) n.getData();
                    if (content.getIntent() == null) {
                        putData = false;
                        break;
                    }
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    notificationData.setTitle(content.getTitle());
                    notificationData.setMessage(content.getMessage());
                    notificationData.setId(content.getId());
                    i = content.getIntent();
                    notificationData.setImageUrl(downloadThumb ? content.getImageUrl() : "");
                    break;
                }
                case NotificationManager_Follow: {
                    // The Intent is not checked here; a null one is still stopped by the final
                    // putData && i != null test.
                    NotificationMessageFollow content = (NotificationMessageFollow) n.getData();

                    Log.d("jhtrf", "NotificationManager_Follow - id: " + content.getId());

                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    // Enables the profile action; showNotification builds its ProfileRequest from
                    // the group-items value set on the next line.
                    notificationData.setShowProfileAction(true);
                    notificationData.setGroupItems(content.getUserId());
                    notificationData.setTitle(content.getTitle());
                    notificationData.setMessage(content.getDescription());
                    // The long id is narrowed to int for the notification id, while the full value
                    // is kept in trackId and later copied into sentAt of the action requests.
                    notificationData.setId((int) content.getId());
                    notificationData.trackId = content.getId();
                    i = content.getIntent();
                    notificationData.setImageUrl(downloadThumb ? content.getPic() : "");
                    break;
                }
                case NotificationManager_Comment: {
                    NotificationMessageReplay content = (NotificationMessageReplay) n.getData();
                    notificationData.setTime(System.currentTimeMillis());
                    // Comments get both seen and reply actions. content.getData() becomes the data
                    // given to buildActionRequest, which forwards it only if it is a
                    // SendCommentUseCase.Request or a Long.
                    notificationData.setShowSeenAction(true);
                    notificationData.setShowReplyAction(true);
                    notificationData.setGroupItems(content.getData());
                    notificationData.setTitle(content.getTitle());
                    notificationData.setMessage(content.getDescription());
                    notificationData.setId((int) content.getId());
                    notificationData.trackId = content.getId();
                    i = content.getIntent();
                    notificationData.setImageUrl(downloadThumb ? content.getPic() : "");
                    break;
                }

                case DownloadCompleted:
                    notificationData.setTime(System.currentTimeMillis());
                    notificationData.setShowSeenAction(false);
                    notificationData.setTitle(context.getResources().getString(2131951886));
                    notificationData.setMessage(context.getResources().getString(2131951800));
                    // Ids are drawn from 0 to 999, so two completed downloads can share an id, and
                    // the later one then replaces the earlier.
                    notificationData.setId(new Random().nextInt(1000));
                    i = new Intent(context, VideoPlayer.class);
                    // The item data must be a Uri; it is passed to VideoPlayer under the "uri"
                    // extra.
                    i.putExtra("uri", (Uri) n.getData());

                    notificationData.setIntent(i);
                    break;

                case PVReaction:
                    if (n.getData() instanceof ReactionMessage) {
                        ReactionMessage message1 = (ReactionMessage) n.getData();

                        // Notification id derivation: a secret reaction negates a positive sender
                        // id, then the id is divided by ten. Sender 12345 in secret gives id
                        // -12345 and finalId -1234. If the division gives zero, ten is added to
                        // the id instead: sender 7 gives 17, and secret sender 7 gives -7 + 10 =
                        // 3.
                        long id = Long.parseLong(message1.getSenderId());
                        if (message1.getSecret() == 1 && id > 0) {
                            id = -id;
                        }
                        int finalId = (int) (id / 10);
                        if (finalId == 0) {
                            finalId = (int) (id + 10);
                        }
                        // A reaction count below one cancels this sender's notification and posts
                        // nothing.
                        if (message1.getReaction().getCount() < 1) {
                            cancelNotification(context, finalId);
                            putData = false;
                            break;
                        }
                        // The mute setting is looked up with the possibly negated id, so a secret
                        // chat is checked under its own id.
                        if (BadgeUtils.getPvSetting(context, String.valueOf(id)) == 2) {
                            putData = false;
                            break;
                        }
                        notificationData.setTime(System.currentTimeMillis());
                        notificationData.setShowReplyAction(true);
                        notificationData.setTitle(message1.getSenderName());
                        notificationData.setMessage((
                                context.getString(2131954097, message1.getReaction().getReaction())));
                        notificationData.setImageUrl(downloadThumb ? message1.getSenderPic() : "");
                        // The possibly negated id is what the reply and seen actions and the
                        // conversation Intent receive.
                        notificationData.setUserId(String.valueOf(id));
                        notificationData.setName(message1.getSenderName());
                        notificationData.setId(finalId);

                        i = new Intent(context, PrivateMessage_Activity.class);
                        i.setAction("NewMessage_" + System.currentTimeMillis());
                        i.putExtra("userid", String.valueOf(id));
                        i.putExtra("User_Name", (message1.getSenderName()));
                        i.putExtra("ProfilePic", message1.getSenderPic());
                    } else {
                        putData = false;
                    }
                    break;
                // Groups without a case here are never posted.
                default:
                    putData = false;
                    break;
            }

            // Only here is the Intent stored, for every branch except DownloadCompleted, which
            // stores its own earlier.
            if (putData && i != null) {
                notificationData.setIntent(i);
                // A URL of five characters or fewer, including the empty string used when content
                // is hidden, skips loading and is shown at once.
                if (notificationData.getImageUrl().length() > 5) {
                    // Loads the picture at size 60 and shows the notification from the callback,
                    // with the bitmap as large icon only when one was returned; a load error still
                    // shows it through onImageLoadFailed.
                    AppUtils2.getBitmapUtils().loadBitmap(notificationData.getImageUrl(), 60)
                            .subscribe(null,
                                    bitmap -> {
                                        if (bitmap != null) {
                                            notificationData.setLargeIcon((Bitmap) bitmap);
                                        }
                                        prepareAndShow(context, notificationData, downloadThumb);
                                    },
                                    e -> onImageLoadFailed(context, notificationData, downloadThumb, (Throwable) e)
                            );

                } else {
                    prepareAndShow(context, notificationData, downloadThumb);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the notification without a large icon when its image could not be loaded; the error
     * itself is ignored.
     */
    public static void onImageLoadFailed(Context context, NotificationData notificationData, boolean downloadThumb, Throwable e) {
        prepareAndShow(context, notificationData, downloadThumb);
    }

    /**
     * On Android O and later, message-list notifications first get each item's avatar loaded
     * synchronously; below O they go straight to showNotification.
     */
    public static void prepareAndShow(Context context, NotificationData notificationData, boolean downloadThumb) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Avatars for PV and Group notifications are fetched with executeBlocking, one per
                // item, so this call blocks its thread until each load returns.
                if (notificationData.getData() != null && notificationData.getGroup() == NotificationGroup.PV || notificationData.getGroup() == NotificationGroup.Group) {
                    final ArrayList<GroupMessageItem> messagesList = (ArrayList<GroupMessageItem>) notificationData.getData();
                    for (int idx = 0, idxSize = messagesList.size(); idx < idxSize; idx++) {
                        // Items with an empty getSubtitle value get no image and are shown without
                        // one.
                        if (!messagesList.get(idx).getSubtitle().isEmpty()) {
                            RemoteCall imagePromise = AppUtils2.getBitmapUtils().loadBitmap(messagesList.get(idx).getSubtitle(), null);
                            messagesList.get(idx).setImage((Bitmap) imagePromise.executeBlocking());
                        }
                    }
                    notificationData.setGroupItems(messagesList);
                    showNotification(context, notificationData, downloadThumb);
                } else {
                    showNotification(context, notificationData, downloadThumb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNotification(context, notificationData, downloadThumb);
        }
    }

    public static void showNotification(Context context,
                                        NotificationData notificationData,
                                        boolean downloadImage) {
        // Settings are checked again at display time, which can come after an asynchronous image
        // load.
        if (!BadgeUtils.isNotifOn(context, notificationData.getGroup())) {
            return;
        }
        // setFlags replaces any earlier flags with FLAG_ACTIVITY_NEW_TASK, which an activity
        // started from outside an activity context needs.
        notificationData.getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationCompat.Action replyAction = null;
        NotificationCompat.Action seenAction = null;
        NotificationCompat.Action seePVProfileAction = null;

        try {
            PendingIntent replyPendingIntent;
            // Inline replies from a notification exist from Android N; there the reply is sent to
            // NotificationService without opening a screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent replyIntent = createServiceIntent(context, buildActionRequest(notificationData, "ir.melvono.baham.ui.notification.action.REPLY_ACTION"));
                // The request code is the notification id, so each conversation keeps its own
                // PendingIntent. It must be mutable so that the system can add the typed
                // RemoteInput text.
                replyPendingIntent = PendingIntent.getService(
                        context,
                        notificationData.getId(),
                        replyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                );
            } else {
                // Before N, the reply action opens the conversation activity itself, under the
                // fixed request code 100.
                Intent notifyIntent = notificationData.getIntent();
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                replyPendingIntent = PendingIntent.getActivity(
                        context,
                        100,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                );
            }

            if (notificationData.isShowSeenAction()) {
                // The seen action targets the same service with the same request code as the
                // reply, but its different action string makes it a separate PendingIntent.
                Intent seenActionIntent = createServiceIntent(context, buildActionRequest(notificationData, "ir.melvono.baham.ui.notification.action.SEEN_ACTION"));
                PendingIntent seenActionPendingIntent = PendingIntent.getService(
                        context,
                        notificationData.getId(),
                        seenActionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                );
                seenAction = new NotificationCompat.Action(
                        2131231832,
                        context.getString(2131952330),
                        seenActionPendingIntent
                );
            }

            if (notificationData.isShowProfileAction()) {
                // The profile action opens a profile screen built from the item's data string and
                // user id, started as a new document.
                Intent seeProfileActionIntent = new ProfileRequest(notificationData.getData().toString(),
                        notificationData.getUserId(), "")
                        .createIntent(context);
                seeProfileActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                PendingIntent seeProfileActionPendingIntent = PendingIntent.getActivity(
                        context,
                        notificationData.getId(),
                        seeProfileActionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                seePVProfileAction = new NotificationCompat.Action(
                        2131231318,
                        context.getString(2131953940),
                        seeProfileActionPendingIntent
                );
            }

            // Typed reply text is placed in the result bundle under the key "REPLAY", so the code
            // that reads the reply must use the same key.
            RemoteInput remoteInput = new RemoteInput.Builder("REPLAY")
                    .setLabel(context.getString(2131954088))
                    .build();

            // Semantic action 1 is NotificationCompat's reply action; setShowsUserInterface(false)
            // marks that the action does not open any UI.
            replyAction = new NotificationCompat.Action.Builder(
                    2131231903,
                    context.getResources().getString(2131952275),
                    replyPendingIntent
            )
                    .addRemoteInput(remoteInput)
                    .setAllowGeneratedReplies(true)
                    .setSemanticAction(1)
                    .setShowsUserInterface(false)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building actions leaves no reply action; a seen or profile action
            // that was already built is still added.
            replyAction = null;
        }

        Logger.log("NotificationManager: pendingIntent: " + AppVisibility.isForeground());

        PendingIntent pendingIntent;
        // When the app is visible, tapping opens the target screen directly with
        // FLAG_CANCEL_CURRENT, which replaces any earlier PendingIntent with the same request code
        // and matching Intent.
        if (AppVisibility.isForeground()) {
            pendingIntent = PendingIntent.getActivity(context,
                    notificationData.getId(),
                    notificationData.getIntent(),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE
            );
        } else {
            // In the background, a back stack with MainActivity below the target screen is built,
            // so leaving the target screen lands in the main screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
            stackBuilder.addNextIntent(notificationData.getIntent());
            pendingIntent = stackBuilder.getPendingIntent(notificationData.getId(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        // Gets or creates the channel for this conversation; it is null below Android O, which
        // getChannelIdOrGroup handles.
        NotificationChannel channel = createChannelForItem(context, new NotificationSettingItem(notificationData.getUserId(), notificationData.getName(), notificationData.getGroup()));

        // setOnlyAlertOnce keeps reposts under the same id from alerting again, and the shared
        // group key ties this notification to the summary built below.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, getChannelIdOrGroup(channel, notificationData.getGroup())).setColorized(true)
                .setColor(ContextCompat.getColor(context, 2131099648))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getMessage())
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setGroup("ir.melvono.baham.Notifications_Group")
                .setSmallIcon(getSmallIconRes())
                .setLights(ContextCompat.getColor(context, 2131099648), 3000, 3000);

        if (notificationData.getLargeIcon() != null) {
            notificationBuilder.setLargeIcon(notificationData.getLargeIcon());
        }

        // PV and Group use a MessagingStyle of their message items; other groups use the
        // BigTextStyle, which only the Channel branch sets.
        if (notificationData.getGroup() == NotificationGroup.PV || notificationData.getGroup() == NotificationGroup.Group) {
            notificationBuilder.setStyle(buildInboxStyle(context, notificationData, downloadImage));
        } else if (notificationData.getBigPicture() != null) {
            notificationBuilder.setStyle(notificationData.getBigPicture());
        }

        // Before Android O, sound and vibration are set per notification from the stored event for
        // this group and user; from O on, the channel decides them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            switch (BadgeUtils.getNotificationEvent(context, notificationData.getGroup(), notificationData.getUserId())) {
                case Vibrate: {
                    notificationBuilder.setVibrate(VIBRATION_PATTERN);
                    break;
                }
                case SoundWithoutVibrate: {
                    notificationBuilder.setSound(getSoundUri(context));
                    break;
                }
                case Normal: {
                    notificationBuilder.setSound(getSoundUri(context)).setVibrate(VIBRATION_PATTERN);
                    break;
                }
                default:
                    break;
            }
        }

        NotificationCompat.Builder wearableNotificationBuilder = null;

        // From Android N, every group except ComeBack also gets a group summary that shares the
        // group key and content intent and is auto-cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationData.getGroup().equals(NotificationGroup.ComeBack)) {
            wearableNotificationBuilder = new NotificationCompat.Builder(context, getChannelIdOrGroup(channel, notificationData.getGroup()))
                    .setColorized(true)
                    .setColor(ContextCompat.getColor(context, 2131099648))
                    .setGroupSummary(true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setGroup("ir.melvono.baham.Notifications_Group")
                    .setStyle(new NotificationCompat.InboxStyle().addLine(context.getString(2131951656)))
                    .setSmallIcon(getSmallIconRes())
                    .setLights(ContextCompat.getColor(context, 2131099648), 3000, 3000);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                switch (BadgeUtils.getNotificationEvent(context, notificationData.getGroup(), notificationData.getUserId())) {
                    case Vibrate: {
                        wearableNotificationBuilder.setVibrate(VIBRATION_PATTERN);
                        break;
                    }
                    case Normal: {
                        wearableNotificationBuilder.setSound(getSoundUri(context)).setVibrate(VIBRATION_PATTERN);
                        break;
                    }
                    default:
                        break;
                }
            }

        }

        // Actions appear in the order reply, seen, profile; the reply action also needs
        // showReplyAction.
        if (notificationData.isShowReplyAction() && replyAction != null)
            notificationBuilder.addAction(replyAction);
        if (seenAction != null)
            notificationBuilder.addAction(seenAction);
        if (seePVProfileAction != null)
            notificationBuilder.addAction(seePVProfileAction);

        final Notification notification = notificationBuilder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel that already exists does not change its sound or importance,
            // so the earlier settings stay.
            manager.createNotificationChannel(channel);
        }

        // The auto-cancel flag removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting with an id that is already in use replaces that notification.
        manager.notify(notificationData.getId(), notification);
        try {
            // The summary is always posted under id 0 and only while at least one notification of
            // the app is active; cancelNotification uses the same id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wearableNotificationBuilder != null &&
                    manager.getActiveNotifications().length > 0) {
                manager.notify(0, wearableNotificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the chat list image for a group id, or an empty string when images are hidden, no
     * row matches or the read fails; no query runs when downloadImage is false.
     */
    public static String getGroupImage(Context context, String id, boolean downloadImage) {
        String groupLogo = "";
        if (!downloadImage)
            return "";
        Cursor cursor = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{
                        "image"}, "id=? AND c_type =?",
                new String[]{String.valueOf(id), ConversationType.Group.toString()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    groupLogo = cursor.getString(cursor.getColumnIndex("image"));
            } catch (Exception ignored) {
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return groupLogo;
    }

    /**
     * Builds an android.resource URI for a raw sound in this package, used both per notification
     * and as the sound of every non-silent channel.
     */
    public static Uri getSoundUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + context.getPackageName() + "/" + 2131886081);
    }


    public static int getSmallIconRes() {
        return 2131231386;
    }

    /**
     * Passes the item's type, id and name as group, tab id and channel name, so PV, Group and
     * Channel items can get a per-conversation channel.
     */
    public static NotificationChannel createChannelForItem(Context context, NotificationSettingItem item) {

        return createChannel(context, item.getType(), item.getId(), item.getName());
    }

    /**
     * The deleted id is the group's channel id joined to the item id by an underscore, the same
     * form createChannel builds for a custom conversation, such as "Group_55".
     */
    public static void deleteChannel(Context context, NotificationSettingItem item) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (item == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.deleteNotificationChannel(getChannelIdForGroup(item.getType()) + "_" + item.getId());
    }

    /**
     * An empty tab id and name always select the group's shared channel.
     */
    public static NotificationChannel createChannelForGroup(Context context, NotificationGroup group) {
        return createChannel(context, group, "", "");
    }

    /**
     * Returns an existing channel with the computed id or creates one; below Android O there are
     * no channels and null is returned. A null group falls back to Other.
     */
    public static NotificationChannel createChannel(Context context, NotificationGroup group, String tabId, String channelName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        if (group == null)
            group = NotificationGroup.Other;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getChannelIdForGroup(group);
        String channelTitle = "";

        switch (channelId) {
            case "Channel":
                // A per-conversation channel is used only when a tab id and name are given, the
                // group matches, and the stored event for that conversation is Custom; Channel
                // with tab id 42 then gets the id "Channel_42". Otherwise the shared channel keeps
                // the plain id.
                if (tabId.isEmpty() || channelName.isEmpty() || !group.equals(NotificationGroup.Channel)
                        || !BadgeUtils.getNotificationEvent(context, group, tabId).equals(NotificationEvent.Custom)) {
                    channelTitle = context.getResources().getString(2131952134);
                } else {
                    channelId = String.format("%s_%s", channelId, tabId);
                    channelTitle = String.format("%s %s", context.getResources().getString(2131951780), channelName);
                }
                break;
            case "Silent":
                channelTitle = context.getResources().getString(2131954150);
                break;
            case "Group":
                if (tabId.isEmpty() || channelName.isEmpty() || !group.equals(NotificationGroup.Group)
                        || !BadgeUtils.getNotificationEvent(context, group, tabId).equals(NotificationEvent.Custom)) {
                    channelTitle = context.getResources().getString(2131952137);
                } else {
                    channelId = String.format("%s_%s", channelId, tabId);
                    channelTitle = String.format("%s %s", context.getResources().getString(2131951978), channelName);
                }
                break;
            case "Private":
                if (tabId.isEmpty() || channelName.isEmpty() || !group.equals(NotificationGroup.PV)
                        || !BadgeUtils.getNotificationEvent(context, group, tabId).equals(NotificationEvent.Custom)) {
                    channelTitle = context.getResources().getString(2131952140);
                } else {
                    channelId = String.format("%s_%s", channelId, tabId);
                    channelTitle = channelName;
                }
                break;
            case "NotificationManager":

                channelTitle = context.getResources().getString(2131952141);
                break;
            case "NotificationManagerLike":

                channelTitle = context.getResources().getString(2131952138);
                break;
            case "NotificationManagerComment":

                channelTitle = context.getResources().getString(2131952135);
                break;
            case "NotificationManagerFollow":

                channelTitle = context.getResources().getString(2131952136);
                break;
            default:

                channelTitle = context.getResources().getString(2131952139);
                break;
        }
        // An existing channel is returned unchanged, so the title, sound and vibration take effect
        // only when an id is first created.
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        if (channel == null) {
            // The Silent channel has low importance, no badge and no vibration; all others are
            // high importance with the app sound and VIBRATION_PATTERN.
            if (channelId.equals("Silent")) {
                channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                channel.enableVibration(false);
            } else {
                long[] defaultVibrationPattern = VIBRATION_PATTERN;

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .build();
                channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_HIGH);
                channel.setShowBadge(true);
                channel.setSound(getSoundUri(context), audioAttributes);
                channel.setVibrationPattern(defaultVibrationPattern);
                channel.enableVibration(true);
            }
            manager.createNotificationChannel(channel);
        }
        return channel;
    }

    /**
     * Maps each group to its shared channel id. Several groups share one id, such as
     * AcceptChatRequest with PV under "Private", and unlisted groups use "Other".
     */
    public static String getChannelIdForGroup(NotificationGroup group) {
        switch (group) {
            case ComeBack:
                return "Silent";
            case PV:
            case AcceptChatRequest:
                return "Private";
            case Channel:
            case InviteToChannel:
                return "Channel";
            case Group:
            case InviteToGroup:
                return "Group";
            case NotificationManager:
            case Post:
            case Follow:
            case MSG:
                return "NotificationManager";
            case NotificationManager_Like:
                return "NotificationManagerLike";
            case NotificationManager_Follow:
                return "NotificationManagerFollow";
            case NotificationManager_Comment:
                return "NotificationManagerComment";
            default:
                return "Other";
        }

    }

    /**
     * Builds an explicit Intent for NotificationService whose action and extra both come from the
     * request.
     */
    public static Intent createServiceIntent(Context context, PendingActionRequest actionRequest) {
        Intent action = new Intent(context, NotificationService.class);
        action.setAction(actionRequest.getAction());
        action.putExtra(NotificationService.EXTRA_DATA_KEY,
                actionRequest);

        return action;
    }

    /**
     * Copies id, trackId as sentAt, user id and name into the request. Data is forwarded only when
     * it is a SendCommentUseCase.Request or a Long, so other data, such as message item lists, is
     * left out.
     */
    public static PendingActionRequest buildActionRequest(NotificationData notificationData, String action) {
        PendingActionRequest actionRequest = new PendingActionRequest(notificationData.getGroup(), action);
        actionRequest.setId(notificationData.getId());
        actionRequest.sentAt = notificationData.trackId;
        actionRequest.setUserId(notificationData.getUserId());
        actionRequest.setName(notificationData.getName());
        try {
            if (notificationData.getData() instanceof SendCommentUseCase.Request) {
                actionRequest.setData(notificationData.getData());
            } else if (notificationData.getData() instanceof Long) {
                actionRequest.setData(notificationData.getData());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return actionRequest;
    }

    /**
     * Starts a new thread for each item, because buildNotificationData runs provider queries and
     * may block on image loads.
     */
    public static void showNotificationInBackground(Context context, NotificationItem notificationItem) {

        try {
            new Thread(() -> buildNotificationData(context, notificationItem)).start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Opens the system settings screen for one channel id; does nothing before Android O.
     */
    public static void openChannelSettings(Context context, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, id);

        context.startActivity(intent);
    }

    /**
     * Without an underscore the whole id is parsed: "123" gives 123. With one, parsing starts nine
     * characters after the last underscore, skipping the underscore and the eight characters after
     * it: "a_12345678901" gives 901. Non-numeric or too-short input throws.
     */
    public static int parseNotificationId(String id) {
        return Integer.valueOf(id.contains("_") ? id.substring(id.lastIndexOf('_') + 9) : id);
    }

    /**
     * Cancels one notification. If exactly one notification is then still reported active, id 0,
     * the summary id used by showNotification, is cancelled too. Errors are ignored.
     */
    public static void cancelNotification(Context context, Integer id) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
            StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
            if (statusBarNotifications != null && statusBarNotifications.length == 1) {
                notificationManager.cancel(0);
            }
        } catch (Exception ignored) {
        }
    }

    public static String toThumbnailUrl(String url) {
        // A full URL gets "tn_" placed before its last path segment, so ".../a/b.jpg" becomes
        // ".../a/tn_b.jpg"; a bare file name is joined to the group picture server URL.
        if (url.contains("http"))
            return String.format("%stn_%s",
                    url.substring(0, url.lastIndexOf('/') + 1), url.substring(url.lastIndexOf('/') + 1));
        return Public_Data.getUserAvatar() + "tn_" + url;
    }

    /**
     * From Android O the channel's own id is used, which can be a per-conversation id; below O the
     * group's shared id is used, since the channel is null there.
     */
    public static String getChannelIdOrGroup(NotificationChannel notificationChannel, NotificationGroup group) {
        String channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = notificationChannel.getId();
        } else {
            channelId = getChannelIdForGroup(group);
        }

        return channelId;
    }

    /**
     * Copies text, picture, channel id and time into a new Cloud; the channel's name and picture
     * are left for fillChannelInfo.
     */
    public static Object toCloudMessage(Object o) {
        ChanelMessages chanelMessages = (ChanelMessages) o;
        Cloud cloud = new Cloud();
        cloud.Message = chanelMessages.getMText();
        cloud.MPic = chanelMessages.getMPic();
        cloud.GID = String.valueOf(chanelMessages.getCID());
        cloud.MTime = chanelMessages.getMTime();

        return cloud;
    }

    /**
     * Overwrites picture and name from the first chat list row of type Channel with this id; with
     * no row, the Cloud is returned unchanged.
     */
    public static Cloud fillChannelInfo(final Context context, Cloud cloud, String GID) {
        Cursor cursor = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{
                        "name", "image"}, "id=? AND c_type =?",
                new String[]{GID, ConversationType.Channel.toString()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            cloud.GPic = cursor.getString(cursor.getColumnIndex("image"));
            cloud.GName = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (cursor != null)
            cursor.close();
        return cloud;
    }

    /**
     * Builds a MessagingStyle whose user Person is named with the notification message and takes
     * the large icon when present. Each item becomes a message whose sender is named by getTitle,
     * with the getUrl value as text, or a placeholder when content is hidden; every message is
     * stamped with the current time.
     */
    public static NotificationCompat.MessagingStyle buildInboxStyle(Context context, NotificationData notificationData, boolean downloadImage) {
        ArrayList<GroupMessageItem> messages = (ArrayList<GroupMessageItem>) notificationData.getData();
        Person.Builder personBuilder = new Person.Builder().setName(notificationData.getMessage());
        if (notificationData.getLargeIcon() != null) {
            personBuilder.setIcon(IconCompat.createWithBitmap(notificationData.getLargeIcon())).build();
        }
        NotificationCompat.MessagingStyle inboxStyle = new NotificationCompat.MessagingStyle(personBuilder.build());
        for (int i = 0; i < messages.size(); i++) {
            GroupMessageItem message = messages.get(i);

            personBuilder = new Person.Builder().setName(message.getTitle());
            // Sender icons are set only from Android P, when content may be shown and an image was
            // loaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && downloadImage && messages.get(i).getImage() != null) {
                personBuilder.setIcon(IconCompat.createWithBitmap(messages.get(i).getImage()));
            }
            inboxStyle.addMessage(
                    new NotificationCompat.MessagingStyle.Message(
                            downloadImage ? message.getUrl() : context.getString(2131953739),
                            System.currentTimeMillis(),
                            personBuilder.build()

                    )
            );
        }

        inboxStyle.setConversationTitle(notificationData.getMessage());
        // Group conversation mode is on only for Group notifications.
        inboxStyle.setGroupConversation(notificationData.getGroup() == NotificationGroup.Group);

        return inboxStyle;
    }


    /**
     * Returns the chat list name for a group id, or an empty string if no row matches or the read
     * fails.
     */
    public static String getGroupName(Context context, String gid) {
        Cursor cursor = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{
                        "name"}, "id=? AND c_type =?",
                new String[]{String.valueOf(gid), ConversationType.Group.toString()}, null);
        String groupName = "";
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    groupName = cursor.getString(cursor.getColumnIndex("name"));
            } catch (Exception ignored) {
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return groupName;
    }

    /**
     * Result of parseGift: the text to show and the gift type, which stays none unless the extra
     * data parses.
     */
    public static class GiftParseResult {
        public String text;
        public GiftModel.GiftType giftType;

        public GiftParseResult(String text, GiftModel.GiftType giftType) {
            this.text = text;
            this.giftType = giftType;
        }

        public String getText() {
            return text;
        }

        public void setGiftType(GiftModel.GiftType giftType) {
            this.giftType = giftType;
        }
    }

    /**
     * Always returns defaultText as the text; the type is taken from extraData read as GiftModel
     * JSON. Null input, invalid JSON or a missing gift leave the type none, because the exception
     * is swallowed.
     */
    public static GiftParseResult parseGift(String defaultText, String extraData) {
        GiftParseResult giftParseResult = new GiftParseResult(defaultText, GiftModel.GiftType.none);
        try {
            GiftModel gift = new Gson().fromJson(extraData, GiftModel.class);
            giftParseResult.setGiftType(gift.getType());
            switch (gift.getType()) {
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return giftParseResult;
    }

    public static String getMessageText(Context context, String defaultText, String picture, String extraData) {
        // A null picture becomes empty so that the extension checks can run.
        if (picture == null)
            picture = "";
        String text = defaultText;
        String messageText;
        Log.i("tag", "checkMessageType: " + extraData);
        Extra_Data extra_data = null;

        if (extraData != null && !extraData.equals("")) {
            try {
                // Malformed JSON leaves extra_data null, so the text stays as given.
                extra_data = new Gson().fromJson(extraData.replace("@V1", ""), Extra_Data.class);
            } catch (Exception ignored) {
            }
        }

        if (extra_data != null && extra_data.getQuizGameExtra() != null) {
            text = context.getString(2131953949);
        } else if (extra_data != null && extra_data.getGiftPocketExtra() != null) {
            text = context.getString(2131953269);
        }
        if (extra_data != null && extra_data.getInfo() != null) {
            if (extra_data.getInfo().isFile && extra_data.getFileExtra() != null) {
                text = context.getString(2131953187);
            } else if (extra_data.getInfo().isRoundedVideo) {
                text = context.getString(2131954356);
            } else if (extra_data.getInfo().isRecordedAudio()) {
                text = context.getString(2131951681);
            }
        }
        if (!picture.isEmpty() && Public_Data.imageExtensions.contains(AppUtils2.getFileUtils().getFileExtension(picture))) {
            messageText = context.getString(2131952017);
        } else if (Public_Data.audioExtensions.contains(AppUtils2.getFileUtils().getFileExtension(picture))) {
            messageText = context.getString(2131951681);
        } else if (Public_Data.videoExtensions.contains(AppUtils2.getFileUtils().getFileExtension(picture))) {
            messageText = context.getString(2131951687);
        } else if (defaultText.equals(context.getString(2131952453))) {
            messageText = context.getString(2131952404);
        } else if (text.equals(context.getString(2131952096))) {
            // The PV branch of buildNotificationData recognizes this marker and shows the row's
            // Content column as a request.
            messageText = "The|Chat|Request";
        } else {
            messageText = AppUtils2.getNumberFormatter().localizeDigits(textSanitizer.replaceHtmlEmojis(text));
        }
        return messageText;
    }

}
