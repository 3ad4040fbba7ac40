/*
 * Receives failures of the feed-event request and drops them; because fetchNewEvents has already
 * advanced NotifTime, the next attempt waits for the full delay.
 */
package ir.melvono.baham.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EventsErrorListener implements Response.ErrorListener {

    public void onErrorResponse(VolleyError volleyerror) {
    }

    private final AlarmReciever receiver;

    EventsErrorListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }
}
