/*
 * Handles notification action intents one at a time on an IntentService worker thread.
 * onHandleIntent reads a PendingActionRequest from EXTRA_DATA_KEY, switches on its group, and then
 * checks the intent action. It replies to private or group chats, accepts chat requests, disables
 * story-reply badges, replies to or marks comments read, and opens a follower's profile. Most
 * paths cancel the notification by the payload's rank, and the comment and follow paths also
 * record the event as seen through markRead. Any exception is caught and printed, so a malformed
 * intent just ends handling.
 */
package ir.melvono.baham.ui.notification.pushNotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.NetworkStatus;
import app.database.ChatRepository;
import app.database.rangesync.EventDao;
import chat.send.SendMessageUseCase2;
import app.notification.NotificationHelper;
import app.notification.PendingActionRequest;
import app.notification.ServiceErrorCallback;
import app.notification.ServiceErrorHandler;
import app.preferences.BadgeUtils;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.Database;
import ir.melvono.baham.data.database.SQLiteException;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.NotificationEvent;
import ir.melvono.baham.model.MessageBuilder;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.feed.message.newMessage.domin.usecase.SendCommentUseCase;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.Date;
import java.util.Objects;

import androidx.core.app.RemoteInput;

public class NotificationService extends IntentService {


    /**
     * name given to the service's worker thread, not an action identifier
     */
    private static final String MODULE_NAME = "NotificationService";
    /**
     * The caller stores the serialized PendingActionRequest under this key. A missing extra or one
     * of another type fails inside onHandleIntent's try block.
     */
    public static String EXTRA_DATA_KEY = "ir.melvono.baham.ui.notification.extra.Data";
    public static void ignoreError(Throwable t) {
        //do nothing
    }
    /**
     * Forwards to onCommentFailed on the given service instance.
     */
    public static void onRequestFailed(NotificationService notificationService, Context context, PendingActionRequest payload, Throwable t) {
        notificationService.onCommentFailed(context,payload, t);

    }
    public static String formatUserTag(String userName){
        return String.format("<baham-userName>@%s</baham-userName>", userName);
    }
    public NotificationService() {
        super(MODULE_NAME);
    }

    /**
     * Returns null when the intent has no RemoteInput results; "REPLAY" must match the key of the
     * RemoteInput the notification was built with.
     */
    public final CharSequence getReplyText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("REPLAY");
        }
        return null;
    }

    /**
     * Ignores the sent flag: it cancels the notification and marks it read, the same as the
     * comment SEEN_ACTION.
     */
    public final void onCommentSent(Context context, PendingActionRequest payload, Boolean sent) {
        cancelNotification(context, payload.getRank());
        markRead(context,payload.sentAt);
    }
    /**
     * The toast is posted to the UI thread because the failure can arrive off it. The notification
     * is cancelled even though the reply was not sent.
     */
    public final void onCommentFailed(Context context, PendingActionRequest payload, Throwable t) {
        AppUtils2.getInstance().runOnUiThread(()->{
            Toast.makeText(context, R.string.NotSeent, Toast.LENGTH_SHORT).show();
        });

        cancelNotification(context, payload.getRank());
    }
    /**
     * Passes notificationDate and the current Date to EventDao.markEventSeen inside a write
     * transaction. A SQLiteException from any step is printed and skips the commit.
     */
    public final void markRead(Context context,long notificationDate) {
        try {
            Database.Companion.getInstance().getWritableDatabase().beginTransaction();
            EventDao.Companion
                    .getInstance()
                    .markEventSeen(notificationDate,new Date())
                    .execute();
            Database.Companion.getInstance().getWritableDatabase().commitTransaction();

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    /**
     * The payload rank is used as the identifier that NotificationHelper cancels.
     */
    public final void cancelNotification(Context context, int rank) {
        NotificationHelper.cancelNotification(context, rank);
    }
    @Override
    public void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            // A null payload throws at getGroup, and the outer catch ends handling.
            PendingActionRequest payload = (PendingActionRequest) intent
                    .getSerializableExtra(EXTRA_DATA_KEY);
            NotificationGroup group = payload.getGroup();
            // Every handled group calls action.equals, so a null action also ends handling through
            // the outer catch.
            String action = intent.getAction();
            // Groups without a case are ignored and their notification is left in place.
            switch (group) {
                case PV: {
                    if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                        // A missing reply becomes the empty string, which the check below rejects.
                        String text = Objects.toString(getReplyText(intent), "");
                        if (!TextUtils.isEmpty(text)) {

                            // Only a status of 2 sets acceptChatRequest(true) on the reply, so
                            // replying can accept a pending chat request in the same message.
                            Integer status = (Integer) ChatRepository.Companion.instance().observeChatById(payload.getLabel()).execute();
                            SendMessageUseCase2.Companion.send(new MessageBuilder(payload.getLabel(), ConversationType.PV, null, false, null, null)
                                    .setText(text, null)
                                    .acceptChatRequest(status != null && status == 2)
                                    .build());
                            PrivateMessage_Activity.markAllSeen(context, payload.getLabel());
                            // The notification is cancelled only when getStatus returns 1;
                            // otherwise it stays shown.
                            if (NetworkStatus.getStatus(context) == 1) {
                                cancelNotification(context, payload.getRank());
                            }
                        }
                    } else {
                        // Any other action on a private notification dismisses it and marks the
                        // chat seen.
                        cancelNotification(context, payload.getRank());
                        PrivateMessage_Activity.markAllSeen(context, payload.getLabel());
                    }
                    break;
                }
                case AcceptChatRequest: {
                    if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                        // The result is logged as a TextHolder value and errors go to a
                        // ServiceErrorHandler; cancelNotification runs once subscribe returns,
                        // whatever the request's outcome.
                        ApiService.INSTANCE.acceptChatRequest(payload.getLabel()).subscribe(null, s -> {
                            Log.i("TAGSEEnd", (String) ((TextHolder) s).getValue());
                        }, new ServiceErrorHandler());
                        cancelNotification(context, payload.getRank());
                    }
                    break;
                }
                case PVReaction: {
                    // Only SEEN_ACTION disables the badge event, but every action cancels the
                    // notification.
                    if (action.equals("ir.melvono.baham.ui.notification.action.SEEN_ACTION")) {
                        BadgeUtils.notifyPvEvent(context, payload.getLabel(), NotificationEvent.Disable, payload.getDetail());
                    }
                    cancelNotification(context, payload.getRank());
                    break;
                }
                case Group: {
                    // Unlike the private case, there is no status lookup, no markAllSeen and no
                    // network check; the notification is cancelled only when the text is
                    // non-empty.
                    if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                        String text = Objects.toString(getReplyText(intent), "");
                        if (!TextUtils.isEmpty(text)) {
                            SendMessageUseCase2.Companion.send(new MessageBuilder(payload.getLabel(), ConversationType.Group, null, false, null, null)
                                    .setText(text, null)
                                    .build());
                            cancelNotification(context, payload.getRank());
                            ChatRepository.Companion.instance().observeMessagesOf(payload.getLabel(),ConversationType.Group)
                            .subscribe(null, r -> {
                            }, new ServiceErrorHandler());
                        }
                    }
                    break;

                }
                case NotificationManager_Comment: {

                    // A payload that is not a SendCommentUseCase.Request throws on the cast, which
                    // is printed and leaves pPayload null, so the case ends without cancelling.
                    SendCommentUseCase.Request pPayload=null;
                    try {
                        pPayload = (SendCommentUseCase.Request) payload.getPayload();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (pPayload == null)
                        break;
                    if (action.equals("ir.melvono.baham.ui.notification.action.REPLY_ACTION")) {
                        String text = Objects.toString(getReplyText(intent), "");
                        if (!TextUtils.isEmpty(text)) {
                            // For example, sender "user1" and text "hi" give
                            // "<baham-userName>@user1</baham-userName> hi".
                            pPayload.setCommentMessage(String.format("%s %s",
                                    formatUserTag(pPayload.getReplayCommentSenderName()), text));
                            // Success goes to onCommentSent, and errors go to a
                            // ServiceErrorCallback holding this service, the context and the
                            // payload. The notification stays shown until one of them runs.
                            new SendCommentUseCase().sendCommentFlow(pPayload)
                                    .subscribe(null, r -> onCommentSent(context, payload, (Boolean) r),
                                            new ServiceErrorCallback(this, context, payload));
                        }
                    }else if(action.equals("ir.melvono.baham.ui.notification.action.SEEN_ACTION")){
                        cancelNotification(context, payload.getRank());
                        markRead(context,payload.sentAt);
                    }
                    break;
                }
                case NotificationManager_Follow: {
                    // The payload must be a Long sender id; anything else is printed and the case
                    // ends without cancelling.
                    Long senderId=null;
                    try {
                        senderId = (Long) payload.getPayload();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (senderId == null)
                        break;
                    if(action.equals("ir.melvono.baham.ui.notification.action.OPEN_PROFILE_ACTION")) {
                        cancelNotification(context, payload.getRank());
                        markRead(context,payload.sentAt);
                        // Opens the profile using the sender id as a string, the payload detail
                        // and an empty string.
                        Intent profileIntent = new ProfileRequest(
                                senderId.toString(),
                                payload.getDetail(),""
                        )
                                .createIntent(context);
                        // The service's application context is not an activity, so a new task flag
                        // is required to start an activity from it.
                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(profileIntent);

                    }
                    break;
                }

            }
        } catch (Exception e) {
            // Every failure in any branch ends here and is only printed; the service does nothing
            // else with it.
            e.printStackTrace();
        }
    }
}
