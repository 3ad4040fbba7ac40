/*
 * Builds the group-message request on its own thread. It collects every _id in the chat list into
 * a comma-separated string and, when any exist, calls Get_Groups_MSG with the stored LGM and the
 * receiver's group listeners.
 */
package ir.melvono.baham.util;

import android.content.Context;
import android.database.Cursor;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.network.MainNetwork;
import app.preferences.SecureSharedData;

class GroupMessagesFetcher implements Runnable {
    private final AlarmReciever receiver;
    private final Context context;
    GroupMessagesFetcher(AlarmReciever receiver, Context context) {
        this.receiver = receiver;
        this.context =context;
    }

    @Override
    public void run() {
        // Any failure, including a null cursor, ends the run with no request and nothing reported.
        try {
            Cursor csr = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"_id"}, null, null, null);
            csr.moveToFirst();
            String ids = "";
            while (!csr.isAfterLast()) {
                String groupId = csr.getString(csr.getColumnIndex("_id"));
                // Each id gets a leading comma, so ids 5 and 9 give ",5,9", which is trimmed below
                // to "5,9".
                ids += "," + groupId;
                csr.moveToNext();
            }
            csr.close();
            // With no chats the string stays empty and no request is made.
            if (ids.length() > 0) {
                ids = ids.substring(1);
                // LGM is written by GroupMessagesSaver; "0" is sent when none is stored.
                String LGM = SecureSharedData.getData(context, "LGM", "0");
                try {
                    MainNetwork.Get_Groups_MSG(context, receiver.groupMessagesListener, receiver.groupMessagesErrorListener, ids, LGM, true);
                } catch (Exception ignored) {
                }
            }
        }catch (Exception ignored){

        }
    }
}
