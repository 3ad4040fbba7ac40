/*
 * Accepts the reply to the delivery acknowledgement sent by MessagesSaver and does nothing with
 * it.
 */
package ir.melvono.baham.util;

import com.android.volley.Response;

class IgnoredResponseListener implements Response.Listener {

    public void ignoreResponse(String s) {
    }

    public void onResponse(Object obj) {
        ignoreResponse((String)obj);
    }

    private final AlarmReciever receiver;

    IgnoredResponseListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }
}
