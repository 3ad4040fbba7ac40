/*
 * Passes each private-message reply to a new MessagesSaver thread so that storage and the
 * notification run off the delivering thread; a failure to start that thread is only printed.
 */
package ir.melvono.baham.util;

import com.android.volley.Response;

class MessagesResponseListener implements Response.Listener {

    public void savePrivateMessages(String s) {
        try {
            new Thread(new MessagesSaver(this, s)).start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onResponse(Object obj) {
        savePrivateMessages((String)obj);
    }

    final AlarmReciever receiver;

    MessagesResponseListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }
}
