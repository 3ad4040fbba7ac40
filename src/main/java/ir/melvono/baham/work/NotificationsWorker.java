package ir.melvono.baham.work;

import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.feed.message.MessageActivity;
import ir.melvono.baham.ui.notification.NotificationActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.mEvent;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.PostArea;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import app.notification.NotificationHelper;
import app.notification.NotificationItem;
import app.notification.NotificationContent;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import ir.melvono.baham.util.Application;

import java.util.List;

public class NotificationsWorker extends ListenableWorker {

    public NotificationsWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    public static void showEventNotifications() {

        try {

            Context context = Application.getContext();
            String[] projection = new String[]{"EType", "Count(_id) AS Tedad"};
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            // Counts pending events per EType; each row holds one type and how many rows of that
            // type exist. An empty result shows nothing.
            Cursor c = Application.getContext().getContentResolver().query(BahamContentProvider.mEvents3Uri, projection, selection, selectionArgs, sortOrder);
            if (c != null && c.getCount() > 0) {

                c.moveToFirst();

                // A lone event of type 5 gets its own notification with a direct link to the
                // message screen; any other mix gets the combined summary below.
                if (c.getCount() == 1 && c.getInt(c.getColumnIndex("EType")) == 5 && c.getInt(c.getColumnIndex("Tedad")) == 1) {
                    // The grouped cursor is closed here because this branch never returns to it;
                    // the else branch closes it after reading every row.
                    c.close();
                    //show Single Message Notification

                    String[] projection2 = new String[]{"EType", "_id", "PID", "UID", "UName", "PText", "Extra_Data"};

                    String selectionX = "EStatus=?";
                    String[] selectionArgsX = new String[]{"1"};
                    Cursor x = context.getContentResolver().query(BahamContentProvider.mEvents2Uri, projection2, selectionX, selectionArgsX, null);

                    // Only proceeds when exactly one row has EStatus 1; zero or several matching
                    // rows show nothing, though the cursor is still closed below.
                    if (x != null && x.getCount() == 1) {
                        if (x.moveToFirst()) {
                            mEvent e = new mEvent();
                            e.setUser_id(x.getLong(x.getColumnIndex("UID")));
                            e.setEvent_type(x.getInt(x.getColumnIndex("EType")));
                            e.setId(x.getLong(x.getColumnIndex("_id")));
                            e.setPost_id(x.getLong(x.getColumnIndex("PID")));
                            e.setUsername(x.getString(x.getColumnIndex("UName")));
                            e.setPost_text(x.getString(x.getColumnIndex("PText")));
                            e.setExtra_data(x.getString(x.getColumnIndex("Extra_Data")));

                            // getExtra_data() is dereferenced without a null check; a row without
                            // extra data throws, and the outer catch then skips the notification.
                            String title = String.format(context.getString(R.string.Notification_XSentComment), e.getExtra_data().getRCommentMessage());
                            String description = e.getUsername() + " : " + e.getExtra_data().getMessage();

                            // No system notification is posted while MessageActivity is running.
                            if (!AppUtils2.getAppUtils().isActivityRunning(context, MessageActivity.class)) {
                                Intent intent = new Intent(context, MessageActivity.class)
                                        .putExtra("CommentInfo", e)
                                        .putExtra("id", e.getExtra_data().getRealPostId())
                                        .putExtra("OwnerName", "")
                                        .putExtra("PostArea", PostArea.Notification);

                                // The event id, narrowed to int, is used as the notification id,
                                // so a later notification for the same event replaces the earlier
                                // one.
                                NotificationContent nData = new NotificationContent(title, description, intent, (int) e.getId(), e.getProfilePic());

                                NotificationItem mNotification = new NotificationItem(nData, NotificationGroup.NotificationManager);

                                NotificationHelper.showNotificationInBackground(context, mNotification);

                            }
                        }
                    }

                    if (x != null) {
                        x.close();
                    }
                } else {
                    int FriendRequest = 0;
                    int Invites = 0;
                    int Message = 0;
                    int MessageBook = 0;
                    while (!c.isAfterLast()) {
                        int E = c.getInt(c.getColumnIndex("EType"));
                        int T = c.getInt(c.getColumnIndex("Tedad"));

                        // Types 2 and 3 are summed into Invites; for the other types a later row
                        // with the same EType would overwrite the earlier count. Unlisted types
                        // are ignored.
                        switch (E) {
                            case 1:
                                MessageBook = T;
                                break;
                            case 2:
                                Invites = Invites + T;
                                break;
                            case 3:
                                Invites = Invites + T;
                                break;
                            case 4:
                                Message = T;
                                break;
                            case 5:
                                FriendRequest = T;
                                break;
                            default:
                                break;
                        }
                        c.moveToNext();
                    }
                    c.close();

                    // Counts distinct post ids among rows with EStatus 1, so several events on one
                    // post count once; this is the number shown next to the post label.
                    String[] projection1 = new String[]{"count(DISTINCT(PID)) AS Tedad"};

                    String selection2 = "EStatus=?";
                    String[] selectionArgs2 = new String[]{"1"};
                    c = context.getContentResolver().query(BahamContentProvider.mEvents2Uri, projection1, selection2, selectionArgs2, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        int Posts = c.getInt(c.getColumnIndex("Tedad"));
                        c.close();

                        String xx = "";
                        if (Message > 0) {
                            xx = Message + " دنبال کننده جدید ";

                            // The visitProfile text is added only when no other category follows;
                            // it is removed again below if friend requests are appended.
                            if (MessageBook > 0 || Invites > 0)
                                xx = xx + context.getString(R.string.and);
                            else
                                xx = xx + context.getString(R.string.visitProfile);
                        }

                        if (MessageBook > 0 && Invites > 0)
                            xx = xx + " " + MessageBook + " " + context.getString(R.string.others) + " " + Invites + " " + context.getString(R.string.andOthersN) + " " + Posts + " " + context.getString(R.string.postB);
                        else if (MessageBook > 0)
                            xx = xx + " " + MessageBook + " " + context.getString(R.string.othersStarredYourPostsN) + " " + Posts + " " + context.getString(R.string.postB);
                        else if (Invites > 0)
                            xx = xx + Invites + " " + context.getString(R.string.andOthersN) + " " + Posts + " " + context.getString(R.string.postB);


                        String message = context.getString(R.string.whatsHappening) + " " + xx;
                        // With friend requests and other activity, the visitProfile fragment is
                        // swapped for a space and the request count appended; with only friend
                        // requests the message is rebuilt from whatsHappening alone.
                        if (FriendRequest > 0 && Message + MessageBook + Invites > 0) {
                            message = message.replace(context.getString(R.string.visitProfile), " ");
                            message += context.getString(R.string.and) + " " + FriendRequest + " " + context.getString(R.string.FriendRequestN);
                        } else if (FriendRequest > 0) {
                            message = context.getString(R.string.whatsHappening);
                            message = message + " " + FriendRequest + " " + context.getString(R.string.FriendRequestN);
                        }
                        // The fixed id 32 makes each summary replace the previous summary rather
                        // than stack up.
                        NotificationContent nData = new NotificationContent(context.getString(R.string.app_name), message, new Intent(context, NotificationActivity.class), 32, null);

                        NotificationItem mNotification = new NotificationItem(nData, NotificationGroup.NotificationManager);

                        NotificationHelper.showNotificationInBackground(context, mNotification);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {

        androidx.work.impl.utils.futures.SettableFuture<Result> loadFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        String user = UserSession.getUserName();
        // The return value is ignored; the call is made only for whatever effect it has.
        AppSettings.getPassword(getApplicationContext());

        // With no logged-in user there is nothing to fetch, so the work succeeds immediately.
        if (!user.isEmpty())
        {
            {
                String id = "0";
                try {
                    // LEID2 stores the last event id; a missing, non-positive or unparsable value
                    // means "0", which is passed to getEvents unchanged.
                    long DEI = Long.parseLong(PrefsHelper.getString(getApplicationContext(), "LEID2", "0"));
                    if (DEI > 0) {
                        id = String.valueOf(DEI);
                    } else {
                        // no stored id: fall back to the newest event id in the local table
                        String[] projection = new String[]{"_id"};
                        String selectionm = null;
                        String[] selectionArgs2 = null;
                        // The LIMIT is appended to the sort order so the provider query returns
                        // only the single row with the highest _id.
                        String order = "_id DESC LIMIT 0,1";

                        Cursor cc = getApplicationContext().getContentResolver().query(BahamContentProvider.mEvents2Uri, projection, selectionm, selectionArgs2, order);


                        if (cc != null) {
                            cc.moveToFirst();
                            long z = 0;
                            if (!cc.isAfterLast()) {
                                String iddd = cc.getString(cc.getColumnIndex("_id"));
                                try {
                                    // Parsed with Integer.valueOf, so an id above the int range
                                    // fails to parse, leaving z at 0 and id at "0".
                                    z = Integer.valueOf(iddd);
                                } catch (Exception ignored) {
                                }
                                if (z > 0) {
                                    id = String.valueOf(iddd);
                                }
                            }
                            cc.close();
                        }
                    }
                } catch (Exception ignored) {
                }

                // The future is completed only in these callbacks; a network error fails the work
                // so WorkManager can retry it.
                MainNetwork.Get_Events(getApplicationContext(), response -> handleEventList(loadFuture, response), error -> loadFuture.set(Result.failure()), id, true);

            }
        } else {
            loadFuture.set(Result.success());
        }

        return loadFuture;
    }

    private void handleEventList(androidx.work.impl.utils.futures.SettableFuture<Result> future, String response) {
        List<mEvent> events;
        try {

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            events = gson.fromJson(response, new TypeToken<List<mEvent>>() {
            }.getType());

            // A null parse result (such as an empty body) still counts as success; nothing is
            // saved.
            if (events != null) {
                NotificationManagerActivity.saveEvents(getApplicationContext(), events);
                // Events are saved before the notification query reads them back. The setting is
                // stored as a string; a non-numeric value throws and fails the work.
                if (Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("NotificationOnOff_2", "1")) == 1 && events.size() > 0) {
                    showEventNotifications();
                }
            }

            future.set(Result.success());
        } catch (Exception e) {
            future.set(Result.failure());
        }
    }

}
