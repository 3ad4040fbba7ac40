/*
 * Feeds one-on-one messages to the shared conversation adapter. The peer id and name come from the
 * launching intent, and the current user name is kept as sessionKey. Messages are grouped with the
 * same day headers and HH:mm stamps as in group chat. The pair's flag is true only when the list
 * is non-empty and every cursor row has message type 1. Highlighting follows the static selection
 * of the private screen. Downloads are tagged with the peer id.
 */
package ir.melvono.baham.ui.conversation;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.DataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import listeners.MessageClickListener;
import app.helpers.UserSession;

/**
 * Adapter for private conversations.
 * Includes logic for selection, message management, and date handling.
 */
public class PrivateConversationAdapter extends ConversationAdapter {
    public String userId = "";
    public String userName = "";
    public String sessionKey = "";
    /**
     * Field initializers run after the superclass constructor returns, so the inherited activity
     * must already be set by then.
     */
    public String[] optionLabels = activity.getResources().getStringArray(R.array.options_selected);

    public PrivateConversationAdapter(Context context, ConversationType type,
                                      MessageClickListener mediaCache, ActionListener listener,
                                      RecyclerView recyclerView) {
        super(context, type, mediaCache, listener, recyclerView);
        // Without extras all three fields stay ""; Bundle.getString returns null for a key that is
        // absent.
        if (activity.getIntent().getExtras() != null) {
            userId = activity.getIntent().getExtras().getString("userid");
            userName = activity.getIntent().getExtras().getString("User_Name");
            sessionKey = UserSession.getUserName();
        }
    }

    @Override
    public void applySelectionState(View view, DataSet data) {
        if (PrivateMessage_Activity.selectionMode) {
            boolean isSelected = PrivateMessage_Activity.selectedMessageIds.contains(data.getMessageID());
            setHighlight(view, isSelected);
        } else {
            setHighlight(view, false);
        }
    }

    @Override
    public Pair groupMessagesByDate(Cursor cursor) {
        List<DataSet> dataList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = PersianDate.today().getShYear();
        String lastDateSeparator = "";
        // Tracks whether every message row read so far has type 1.
        boolean condition = true;

        if (cursor != null) {
            try {
                if (!cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        DataSet data = toDataSet(cursor);
                        calendar.setTimeInMillis(data.getMessageTime());
                        PersianDate pDate = new PersianDate(data.getMessageTime());
                        // Date separator
                        String dateSeparator;
                        if (pDate.getShYear() == currentYear) {
                            dateSeparator = new PersianDateFormat("j F").format(pDate);
                        } else {
                            dateSeparator = new PersianDateFormat("j F Y").format(pDate);
                        }
                        if (!lastDateSeparator.equals(dateSeparator)) {
                            DataSet dateDataSet = new DataSet("-401");
                            dateDataSet.setMessageOwnerID(String.valueOf(-100));
                            dateDataSet.setMessageText(dateSeparator);
                            dateDataSet.setMessageType(4);
                            dataList.add(dateDataSet);
                            lastDateSeparator = dateSeparator;
                        }

                        int itemHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int itemMinute = calendar.get(Calendar.MINUTE);
                        data.setHourTime(String.format("%02d:%02d", itemHour, itemMinute));


                        // Once false, the flag stays false. Types 1, 1, 3 give false, while 1, 1
                        // keep it true. Header entries are added before this check and never
                        // affect it.
                        if (condition) {
                            if (data.getMessageType() == 1) {
                                condition = true;
                            } else {
                                condition = false;
                            }
                        }
                        dataList.add(data);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any failure discards the partial list without logging.
                dataList = null;
            }

        }

        // A cursor found closed afterwards also yields null, while a null cursor yields an empty
        // list.
        if (cursor != null && cursor.isClosed()) {
            dataList = null;
        }

        // A null or empty list forces the flag to false, so an empty cursor returns false.
        condition = condition && dataList != null && !dataList.isEmpty();

        return new Pair<>(condition, dataList);
    }

    @Override
    public void queueDownload(long messageId, DataSet data) {
        // Tags the message as a private chat with the peer id before queuing it on the activity.
        data.setDownloadInfo(ConversationType.PV, userId, messageId);
        activity.downloadQueue.add(data);
    }
}
