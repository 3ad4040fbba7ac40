/*
 * Stores a group-message reply and raises a notification for it. The JSON is parsed into
 * GroupMessages, and each one is inserted into the group-message table from the last element to
 * the first. LGM is then set to the first element's MID for the next GroupMessagesFetcher request.
 * After observers of the message and chat list tables are notified, one notification is built,
 * titled with the group name found in the chat list.
 */
package ir.melvono.baham.util;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.melvono.baham.classes.GroupMessages;
import ir.melvono.baham.model.NotificationObject;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import app.helpers.AppHelper;
import app.preferences.SecureSharedData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class GroupMessagesSaver implements Runnable {

        @Override
        public void run() {
            // Any failure, such as unparsable JSON, ends the run with nothing reported; rows
            // already inserted stay.
            try {
                Gson gson = (new GsonBuilder()).create();
                List<GroupMessages> messages = new ArrayList<>();
                Type MessageListType = new GroupMessageListType(this).getType();
                messages = gson.fromJson(json, MessageListType);
                // MyID decides below which id a message is stored under; it is 0 when none is
                // stored.
                long myid = Long.valueOf(SecureSharedData.getData(listener.receiver.context, "MyID", "0"));
                ContentValues cv1;
                // Runs from the last element down to index 0, so element 0 is inserted last.
                for (int i = messages.size() - 1; i > -1; i--) {
                    cv1 = new ContentValues();
                    cv1.put("GroupID", messages.get(i).getGID());
                    // Converts seconds to milliseconds: 1234 becomes 1234000.
                    cv1.put("Time", messages.get(i).getMTime() * 1000L);
                    cv1.put("Pic", messages.get(i).getMPic());
                    cv1.put("OwnerID", messages.get(i).getMOwnerID());
                    cv1.put("isreaded", 1);
                    // When LocalID equals MyID, LocalID becomes the row _id; otherwise MID does.
                    if (messages.get(i).getLocalID() == myid)
                        cv1.put("_id", messages.get(i).getLocalID());
                    else cv1.put("_id", messages.get(i).getMID());
                    cv1.put("OwnerName", messages.get(i).getMOwnerName());
                    cv1.put("OwnerPic", messages.get(i).getMOwnerPic());
                    cv1.put("Text", messages.get(i).getMText());
                    // GmOrder takes the insert time, so rows stored later in this loop get equal
                    // or larger values.
                    cv1.put("GmOrder", System.currentTimeMillis());
                    cv1.put("GSticker", messages.get(i).getSticker());
                    cv1.put("FSize", messages.get(i).FSize);
                    cv1.put("FTitle", messages.get(i).FTitle);
                    cv1.put("FLenght", messages.get(i).FLenght);
                    listener.receiver.context.getContentResolver().insert(BahamContentProvider.groupMsgUri, cv1);
                }
                if (messages.size() > 0) {
                    // pos starts at the last element, which the notification uses unless the scan
                    // below moves it.
                    int pos = messages.size() - 1;
                    // LGM is taken from element 0, the last row inserted; GroupMessagesFetcher
                    // sends it on the next poll.
                    SecureSharedData.saveData(listener.receiver.context, "LGM", String.valueOf(messages.get(0).getMID()));
                    listener.receiver.context.getContentResolver().notifyChange(BahamContentProvider.groupMsgUri, null);
                    listener.receiver.context.getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                    boolean showNotification = true;
                    String GName = "";
                    // Skip the notification when every message belongs to the open group
                    if (listener.receiver.isActivityRunning(listener.receiver.context, "ComponentInfo{ir.melvono.baham/ir.melvono.baham.ui.conversation.group.Group_MSG_Activity}")) {
                        // Scans from the end for a message whose group is not
                        // Public_Data.openGroupId. If none is found, showNotification ends false.
                        for (int i = messages.size() - 1; i > -1; i--) {
                            // Example: with open group 7 and GIDs 3, 7, 7, indexes 2 and 1 match
                            // and index 0 differs, so pos becomes 0 and the notification is for
                            // group 3.
                            if (Public_Data.openGroupId != messages.get(i).getGID()) {
                                pos = i;
                                showNotification = true;
                                break;
                            } else
                                showNotification = false;
                        }
                    }

                    if (showNotification) {
                        // Looks up the chat list row whose _id is the message's GID; GName stays
                        // empty when no row is found.
                        Cursor csr = listener.receiver.context.getContentResolver().query(BahamContentProvider.chatListUri,
                                new String[]{"GroupName"},
                                "_id=?",
                                new String[]{String.valueOf(messages.get(pos).getGID())}, null);
                        // A null cursor or a missing column leaves GName empty; the finally block
                        // closes the cursor when there is one.
                        try {
                            csr.moveToFirst();
                            if (!csr.isAfterLast()) {
                                GName = csr.getString(csr.getColumnIndex("GroupName"));
                            }
                        } catch (Exception ignored) {
                        } finally {
                            if (csr != null) csr.close();
                        }
                        Intent intent = new Intent(listener.receiver.context, Group_MSG_Activity.class);
                        // A time-based action makes each intent differ under Intent.filterEquals,
                        // so one built now is not treated as equal to an earlier one.
                        intent.setAction("NewMessage_" + System.currentTimeMillis());
                        intent.putExtra("ID", messages.get(pos).getGID());
                        intent.putExtra("GroupName", GName);
                        intent.putExtra("GroupLogo", "");
                        intent.putExtra("isuser", false);
                        String senderPrefix = "";
                        // The text gets the owner name and " : " in front only when a name is
                        // present.
                        if (messages.get(pos).getMOwnerName() != null)
                            senderPrefix = messages.get(pos).getMOwnerName() + " : ";
                        NotificationObject notification = new NotificationObject(GName, senderPrefix + messages.get(pos).getMText(), null, null);
                        notification.setIntent(intent);
                        notification.setSaveHistory(false);
                        AppHelper.showNotificationObject(listener.receiver.context, notification);
                    }

                }

            } catch (Exception ignored) {

            }
        }

    private final GroupMessagesResponseListener listener;
    final String json;
    GroupMessagesSaver(GroupMessagesResponseListener listener, String s) {
        this.listener = listener;
        json = s;
    }
}
