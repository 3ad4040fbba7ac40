/*
 * Hands each group-message reply to a new GroupMessagesSaver thread, so parsing, inserts and the
 * notification run off the thread that delivered the reply.
 */
package ir.melvono.baham.util;

import com.android.volley.Response;

class GroupMessagesResponseListener implements Response.Listener {

    public void saveGroupMessages(String s) {
        try {
            new Thread(new GroupMessagesSaver(this, s)).start();
        }
        catch(Exception _ex) { }
    }

    public void onResponse(Object obj) {
        saveGroupMessages((String)obj);
    }

    final AlarmReciever receiver;

    GroupMessagesResponseListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }
}
