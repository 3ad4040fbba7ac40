/*
 * Receives failures of the group-message request and discards them; LGM is left unchanged, so the
 * next poll asks from the same point.
 */
package ir.melvono.baham.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GroupMessagesErrorListener implements Response.ErrorListener {

    public void onErrorResponse(VolleyError volleyerror) {
    }

    private final AlarmReciever receiver;

    GroupMessagesErrorListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }
}
