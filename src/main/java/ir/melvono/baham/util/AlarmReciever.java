/*
 * Polls for new content on an alarm that re-arms itself: each broadcast fetches private messages,
 * group messages and feed events, then sets up the next broadcast. The receiver instance owns the
 * Volley listeners declared below. Each listener keeps a reference back to it so it can reach its
 * context field and its helpers, so onReceive must set that field before any callback or
 * showSummaryNotification runs. Private-message and event requests start from onReceive, while
 * GroupMessagesFetcher builds the group request on a separate thread. Replies are parsed and
 * stored by the listener and saver classes.
 */
package ir.melvono.baham.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.android.volley.Response;

import ir.melvono.baham.ui.notification.NotificationActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.model.NotificationObject;
import ir.melvono.baham.util.utils.AppUtils2;
import ir.melvono.baham.network.MainNetwork;
import app.helpers.AppHelper;
import app.preferences.SecureSharedData;

import java.util.List;

public class AlarmReciever extends BroadcastReceiver {
    Context context;
    /**
     * Compares each running task's top activity, as printed by ComponentName.toString in the form
     * ComponentInfo{package/class}, against activityClassName while ignoring case, so callers pass
     * that full form. Returns true if any task matches; the loop does not stop at the first match.
     */
    public boolean isActivityRunning(Context activity, String activityClassName)
    {
        ActivityManager activityManager=(ActivityManager)activity.getSystemService(activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks=activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean ret=false;
        for(int i=0;i<tasks.size();i++)
        {
            if(tasks.get(i).topActivity.toString().equalsIgnoreCase(activityClassName))
            {
                ret=true;
            }
        }
        return ret;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the listeners and showSummaryNotification read receiver.context
        // when replies arrive, after this method has returned.
        this.context=context;
        String userid=SecureSharedData.getData(context,"uname","");
        // Messages are polled only when the device is online and a user name is stored.
        if (AppUtils2.INSTANCE.isOnline(context)&&(!userid.equals("")))
        {
                // A failure to start the private-message request is swallowed, so group polling,
                // event fetching and rescheduling still run.
                try {
                    MainNetwork.GetPrivateMessage(context, messagesListener, messagesErrorListener, true);
                }catch (Exception ignored){}
            Thread t=new Thread(new GroupMessagesFetcher(this, context));
            t.start();
        }
        // Runs whether or not the device is online; fetchNewEvents does its own user-name check
        // and throttling.
        fetchNewEvents(context);
        // Poll more often while a chat screen is in front
        if(isActivityRunning(context,"ComponentInfo{ir.melvono.baham/ir.melvono.baham.ui.conversation.PrivateMessage_Activity}") || isActivityRunning(context,"ComponentInfo{ir.melvono.baham/ir.melvono.baham.ui.conversation.group.Group_MSG_Activity}")) {
            // 0.33 minutes is 0.33 × 60 × 1000 = 19800 ms until the next poll; the 3.0 branch
            // gives 180000 ms.
            setAlarm(context, 0.33);
        }else{
            setAlarm(context, 3.0);
        }
    }

    /** Arms the next broadcast to this receiver the given number of minutes from now. */
    private static void setAlarm(Context context, double minutes) {
        // Request code 0 and the same component intent give the same PendingIntent on every call,
        // and AlarmManager.set replaces an alarm already set for it, so arming here replaces the
        // pending poll rather than adding one.
        PendingIntent next = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReciever.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) (minutes * 60 * 1000), next);
    }
    /**
     * Requests new feed events at most once per NotificationsDelay milliseconds, passing the
     * newest known event id as LEID.
     */
    private void fetchNewEvents(final Context context) {
        String userid = SecureSharedData.getData(context, "uname", "");
        if (!userid.equals("")) {
            SharedPreferences sp_setting = PreferenceManager.getDefaultSharedPreferences(context);
            // The delay is stored as a string preference; the default of 900000 ms is 15 minutes.
            // A non-numeric value makes Long.valueOf throw here.
            long fetch_delay = Long.valueOf(sp_setting.getString("NotificationsDelay", "900000"));
            // When no NotifTime is stored, the default is the current time, so the first call
            // passes the check below.
            long se = Long.valueOf(SecureSharedData.getData(context, "NotifTime", String.valueOf(System.currentTimeMillis())));
            if ((se <= System.currentTimeMillis()) ) {
                // The next allowed time is written before the request is sent, so a failed request
                // still waits out the full delay: at time T with the default delay, the next fetch
                // is allowed from T + 900000.
                SecureSharedData.saveData(context, "NotifTime", String.valueOf(fetch_delay + System.currentTimeMillis()));
                String LEID = "0";
                // A stored LEID, which EventsResponseListener saves for each event, takes
                // priority. When it is 0 or absent, the highest _id in the feed table is used
                // instead. LEID stays "0" if the table is empty or that id is not a positive
                // integer.
                int ID = Integer.valueOf(SecureSharedData.getData(context, "LEID", "0"));
                if (ID > 0)
                    LEID = String.valueOf(ID);
                else {
                    // The LIMIT is appended to the sort order so that only the row with the
                    // largest _id comes back.
                    Cursor csr = context.getContentResolver()
                            .query(BahamContentProvider.feedNotifyUri, new String[]{"_id"}, null, null, "_id DESC LIMIT 0,1");
                    csr.moveToFirst();
                    if (!csr.isAfterLast()) {
                        int colindex = csr.getColumnIndex("_id");
                        String event_id = csr.getString(colindex);
                        try {
                            if (Integer.valueOf(event_id) > 0)
                                LEID = event_id;
                        } catch (Exception ignored) {
                        }
                    }
                    csr.close();
                }
                MainNetwork.Get_Events(context, eventsListener, eventsErrorListener, LEID, true);
            }
        }
    }

    /**
     * These fields are created along with the receiver and hold this instance; they read its
     * context only when called, so they see the value that onReceive last stored.
     */
    Response.Listener<String> eventsListener = new EventsResponseListener(this);
    Response.ErrorListener eventsErrorListener = new EventsErrorListener(this);
    Response.Listener<String> groupMessagesListener = new GroupMessagesResponseListener(this);
    Response.ErrorListener groupMessagesErrorListener = new GroupMessagesErrorListener(this);

    /**
     * messagesErrorListener also receives failures of the delivery acknowledgement sent by
     * MessagesSaver, whose successful reply goes to ignoredListener.
     */
    Response.Listener<String> messagesListener = new MessagesResponseListener(this);
    Response.Listener<String> ignoredListener = new IgnoredResponseListener(this);
    Response.ErrorListener messagesErrorListener = new MessagesErrorListener(this);

    /**
     * Builds one summary notification from the event counts per EType. The shared notification id
     * makes each summary replace the previous one.
     */
    final void showSummaryNotification(){
        String[] projection={"EType","Count(_id) AS Tedad"};
        Cursor csr= context.getContentResolver().query(BahamContentProvider.feedNotifyUri,
                projection,null, null, null);
        if(csr.getCount()>0) {
            csr.moveToFirst();
            int LikeCount=0;
            int CommentCount=0;
            while (!csr.isAfterLast()){
                int type=csr.getInt(csr.getColumnIndex("EType"));
                int ESNumber=csr.getInt(csr.getColumnIndex("Tedad"));
                // An EType of 1 fills LikeCount and any other value fills CommentCount; if several
                // non-1 rows come back, the last one read wins.
                if(type==1)
                    LikeCount=ESNumber;
                else
                    CommentCount=ESNumber;
                csr.moveToNext();
            }
            // The first cursor is closed here. The final close at the end then closes the second
            // cursor, or the first one when it held no rows.
            csr.close();
            // PostsCount counts distinct PID values among rows with EStatus 1, which
            // EventsResponseListener sets on every event it stores.
            String[] projectionPost={"count(DISTINCT(PID)) AS Tedad"};
            csr= context.getContentResolver().query(BahamContentProvider.feedNotifyUri,
                    projectionPost,"EStatus=?", new String[]{"1"}, null);
            csr.moveToFirst();
            int PostsCount=csr.getInt(csr.getColumnIndex("Tedad"));
            String Title="";
            // Example: 3 likes and 2 comments on 1 post join the you string, 3, LikeAnd, 2,
            // commentOn, 1 and Post_YouHave with spaces. With no likes the last branch is taken,
            // even when CommentCount is also 0.
            if(LikeCount>0&&CommentCount>0)
                Title= context.getString(R.string.you) + " " +
                        String.valueOf(LikeCount) + " " + context.getString(R.string.LikeAnd) + " " +
                        String.valueOf(CommentCount)+ " " + context.getString(R.string.commentOn) + " " +
                        String.valueOf(PostsCount)+ " " + context.getString(R.string.Post_YouHave);
            else if(LikeCount>0)
                Title= context.getString(R.string.you) + " " +
                        String.valueOf(LikeCount) + " " + context.getString(R.string.LikeOn) + " " +
                        String.valueOf(PostsCount)+ " " + context.getString(R.string.Post_YouHave);
            else
                Title= context.getString(R.string.you) + " " +
                        String.valueOf(CommentCount) + " " + context.getString(R.string.commentOn) + " " +
                        String.valueOf(PostsCount)+ " " + context.getString(R.string.Post_YouHave);
            NotificationObject summary = new NotificationObject(context.getString(R.string.app_name), Title, null, null);
            summary.setIntent(new Intent(context, NotificationActivity.class));
            summary.setSaveHistory(false);
            AppHelper.showNotificationObject(context, summary);
        }
        csr.close();
    }
}
