/*
 * Stores a private-message reply, raises a notification and acknowledges delivery. Each parsed
 * message is inserted into the messages table in list order. messagesIgnore starts as a copy of
 * the list and loses each message whose insert returns id -1. If any messages remain, observers of
 * the message and chat list tables are notified and one notification is raised. Deliver_Messages
 * is then sent with the last message's MID whenever the list is non-empty.
 */
package ir.melvono.baham.util;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.classes.Messages;
import ir.melvono.baham.model.NotificationObject;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.network.MainNetwork;
import app.helpers.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class MessagesSaver implements Runnable {

            @Override
            public void run() {
                // Any failure, such as unparsable JSON or a null insert uri, ends the run with
                // nothing reported; earlier inserts stay and no acknowledgement is sent.
                try {
                    Gson gson = (new GsonBuilder()).create();
                    List<Messages> messages = new ArrayList<>();
                    List<Messages> messagesIgnore = new ArrayList<>();
                    Type MessageListType = new MessageListType(this).getType();
                    messages = gson.fromJson(json, MessageListType);
                    // A separate list, so removals below leave messages and the indexes used for
                    // the notification unchanged.
                    messagesIgnore.addAll(messages);
                    ContentValues cv;
                    int deleted = 0;
                    for (int i = 0; i < messages.size(); i++) {
                        // A Type 1 message first deletes every stored message from the same owner;
                        // the delete runs before the insert, so the new message is kept.
                        if (messages.get(i).Type == 1) {
                            listener.receiver.context.getContentResolver().delete(BahamContentProvider.messagesUri, "MessageOwnerID=?", new String[]{String.valueOf(messages.get(i).MOwnerID)});

                        }
                        cv = new ContentValues();
                        cv.put("_id", messages.get(i).MID);
                        // MTime is in seconds; 1234 is stored as 1234000.
                        cv.put("MessageTime", messages.get(i).MTime * 1000L);
                        cv.put("MessageOwnerID", messages.get(i).MOwnerID);
                        cv.put("MessagePic", messages.get(i).MPic);
                        cv.put("MessageOwnerName", messages.get(i).MOwnerName);
                        cv.put("MessageOwnerPic", messages.get(i).MOwnerPic);
                        cv.put("Status", 1);
                        cv.put("MessageText", messages.get(i).MText);
                        // Every message stored on this path gets MessageType 2 and Status 1.
                        cv.put("MessageType", 2);
                        // JokeOrder takes the insert time, so later rows get equal or larger
                        // values.
                        cv.put("JokeOrder", System.currentTimeMillis());
                        cv.put("FSize", messages.get(i).FSize);
                        cv.put("FTitle", messages.get(i).FTitle);
                        cv.put("FLenght", messages.get(i).FLenght);
                        cv.put("JokeSticker", messages.get(i).sticker);
                        cv.put("Content", messages.get(i).Content);
                        cv.put("mType", messages.get(i).Type);

                        Uri uri = listener.receiver.context.getContentResolver().insert(BahamContentProvider.messagesUri, cv);
                        // The last segment of the URI returned by the provider carries the new row
                        // id.
                        String suri = uri.getLastPathSegment();
                        // An id of -1 means the message was not stored
                        try {
                            int y = Integer.valueOf(suri);
                            if (y == -1) {
                                // Indexes shift after each removal, so i - deleted points at the
                                // same message in the copy: if the first and third of three
                                // messages return -1, i=0 removes index 0 and i=2 removes index 1.
                                messagesIgnore.remove(i - deleted);
                                deleted++;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (messagesIgnore.size() > 0) {
                        listener.receiver.context.getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                        listener.receiver.context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                        // pos indexes messages, the full parsed list, not the filtered copy.
                        int pos = messages.size() - 1;
                        boolean showNotification = true;
                        if (listener.receiver.isActivityRunning(listener.receiver.context, "ComponentInfo{ir.melvono.baham/ir.melvono.baham.ui.conversation.PrivateMessage_Activity}")) {
                            // Scans from the end for a sender other than
                            // Public_Data.activeChatUserId. If every sender matches,
                            // showNotification ends false.
                            for (int i = messages.size() - 1; i > -1; i--) {
                                if (Public_Data.activeChatUserId != messages.get(i).MOwnerID) {
                                    pos = i;
                                    showNotification = true;
                                    break;
                                } else
                                    showNotification = false;
                            }
                        }
                        if (showNotification) {
                            Intent intent = new Intent(listener.receiver.context, PrivateMessage_Activity.class);
                            intent.putExtra("userid", String.valueOf(messages.get(pos).MOwnerID));
                            intent.putExtra("ProfilePic", String.valueOf(messages.get(pos).MOwnerPic));
                            intent.putExtra("User_Name", messages.get(pos).MOwnerName);
                            NotificationObject notification = new NotificationObject(messages.get(pos).MOwnerName, messages.get(pos).MText, null, null);
                            notification.setIntent(intent);
                            notification.setSaveHistory(false);
                            AppHelper.showNotificationObject(listener.receiver.context, notification);
                        }
                    }
                    // Sent whenever anything was parsed, even if every insert returned -1; the
                    // reply goes to ignoredListener.
                    if (messages.size() > 0)
                        MainNetwork.Deliver_Messages(listener.receiver.context, listener.receiver.ignoredListener, listener.receiver.messagesErrorListener, String.valueOf(messages.get(messages.size() - 1).MID), true);
                } catch (Exception ignored) {
                }
            }

    private final MessagesResponseListener listener;
    final String json;
    MessagesSaver(MessagesResponseListener listener, String s) {
        this.listener = listener;
        json = s;
    }
}
