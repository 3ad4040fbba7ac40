/*
 * Drops failures of both the private-message request and the delivery acknowledgement, because
 * AlarmReciever passes this listener to each.
 */
package ir.melvono.baham.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessagesErrorListener implements Response.ErrorListener {

    public void onErrorResponse(VolleyError volleyerror) {
    }

    private final AlarmReciever receiver;

    MessagesErrorListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }
}
