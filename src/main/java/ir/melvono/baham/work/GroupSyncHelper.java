package ir.melvono.baham.work;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.TextHolder;
import app.chat.group.ChatRepository;
import app.notification.NotificationHelper;
import app.notification.NotificationItem;
import app.notification.PendingActionRequest;
import app.preferences.AppPreferences;
import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;
import ir.melvono.baham.model.GroupMessages;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

/**
 * Fetches the groups' new messages from the server and stores them, as the alarm receiver's group
 * fetch does: the first message's id is kept as the point the next fetch resumes from, and the
 * groups get their notifications.
 */
public class GroupSyncHelper {

    /** Told whether the fetch and the save got through. */
    public interface ResultCallback {
        void onFailure();

        void onSuccess();
    }

    public void sync(Context context, ResultCallback callback) {
        ApiService.INSTANCE.getGroupMessages(true).subscribe(null,
                response -> { new Thread(() -> saveMessages(context, ((TextHolder) response).getText(), callback)).start(); },
                error -> { callback.onFailure(); });
    }

    private void saveMessages(Context context, String response, ResultCallback callback) {
        try {
            List<GroupMessages> messages = new Gson().fromJson(response, new TypeToken<List<GroupMessages>>() {
            }.getType());
            if (messages != null && !messages.isEmpty()) {
                // A group the chat list doesn't hold by name yet is fetched with the group list first (as the
                // chat list does), so that its row, and its notification, carry its name and picture.
                for (GroupMessages message : messages)
                    if (TextUtils.isEmpty(NotificationHelper.getGroupName(context, message.getGID()))) {
                        ChatRepository.INSTANCE.startGroupListFetch().executeBlocking();
                        break;
                    }
                ArrayList<MessageDbAction> actions = new ArrayList<>();
                for (GroupMessages message : messages)
                    actions.add(MessageDbAction.Companion.create(MessageMapper.fromGroupMessages(message), false, true));
                // stored before the notifications, which read the stored messages
                MessageDbWriter.performAll(actions).executeBlocking();
                // The request sends this stored id as the last group message it has.
                AppPreferences.getInstance().setUserAgent(String.valueOf(messages.get(0).getMID()));
                if (AppUtils2.getAppUtils().isActivityRunning(context, Group_MSG_Activity.class)) {
                    // While a group screen is open, one notification goes out, for a message of
                    // another group.
                    for (int i = messages.size() - 1; i > -1; i--) {
                        if (!Public_Data.openGroupId.equals(messages.get(i).getGID())) {
                            NotificationHelper.showNotificationInBackground(context,
                                    new NotificationItem(new PendingActionRequest(messages.get(i).getGID(), null), NotificationGroup.Group));
                            break;
                        }
                    }
                } else {
                    for (GroupMessages message : messages)
                        NotificationHelper.showNotificationInBackground(context,
                                new NotificationItem(new PendingActionRequest(message.getGID(), null), NotificationGroup.Group));
                }
            }
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure();
        }
    }
}
