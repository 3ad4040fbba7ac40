/*
 * Stores each feed event from a server reply in the feed table, then may show the summary
 * notification. Gson parses the reply into mEvent objects, each becomes a row with EStatus 1, and
 * LEID is moved to each stored id so fetchNewEvents asks from there next time. The summary is
 * built by AlarmReciever.showSummaryNotification and is skipped only when NotificationOnOff_2
 * parses to a value other than 1.
 */
package ir.melvono.baham.util;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.melvono.baham.model.mEvent;
import ir.melvono.baham.data.database.BahamContentProvider;
import app.preferences.SecureSharedData;

import java.util.List;

class EventsResponseListener implements Response.Listener {

    public void saveEvents(String s) {
        // Any parse or insert failure is swallowed; rows inserted before it stay, the change
        // notification is skipped, and the notification check still runs.
        try {
            Gson gson = (new GsonBuilder()).create();
            List events = gson.fromJson(s, (new EventListType(this)).getType());
            int i = 0;
            // The do/while with a break walks the list once from index 0 and notifies observers of
            // the feed table after the last insert, including when the list is empty.
            do
            {
                if(i >= events.size())
                {
                    receiver.context.getContentResolver().notifyChange(BahamContentProvider.feedNotifyUri, null);
                    break;
                }
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_id", ((mEvent)events.get(i)).getId());
                contentvalues.put("PID", ((mEvent)events.get(i)).getPost_id());
                contentvalues.put("PText", ((mEvent)events.get(i)).getPost_text());
                contentvalues.put("UID", ((mEvent)events.get(i)).getUser_id());
                contentvalues.put("UName", ((mEvent)events.get(i)).getUsername());
                // EType is the enum ordinal plus one, so the first event-type constant is stored
                // as 1, which showSummaryNotification counts as a like.
                contentvalues.put("EType", ((mEvent)events.get(i)).getEvent_type().ordinal() + 1);
                contentvalues.put("EStatus", 1);
                receiver.context.getContentResolver().insert(BahamContentProvider.feedNotifyUri, contentvalues);
                // Saved after each insert, so if a later event fails, LEID still names the last
                // one stored.
                SecureSharedData.saveData(receiver.context, "LEID", String.valueOf(((mEvent)events.get(i)).getId()));
                i++;
            } while(true);
        }
        catch(Exception _ex) { }
        // Evaluated even when the reply held no new events; the summary then reflects the rows
        // already in the table.
        if(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(receiver.context).getString("NotificationOnOff_2", "1")) == 1)
            receiver.showSummaryNotification();
    }

    public void onResponse(Object obj) {
        saveEvents((String)obj);
    }

    private final AlarmReciever receiver;

    EventsResponseListener(AlarmReciever alarmreciever) {
        receiver = alarmreciever;
    }


}
