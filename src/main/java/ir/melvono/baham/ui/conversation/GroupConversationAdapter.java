/*
 * Feeds group-chat messages to the shared conversation adapter. It converts a cursor into a list
 * in which each run of same-day messages is preceded by a date header entry, and it stamps each
 * message with an HH:mm time. Highlighting follows the static selection state of the group screen.
 * Media downloads are tagged with the group id and appended to the activity's download queue.
 * groupMessagesByDate returns false as the first element of its pair, and a null list on error or
 * when the cursor is closed.
 */
package ir.melvono.baham.ui.conversation;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import listeners.MessageClickListener;
import app.helpers.UserSession;

/**
 * Adapter for managing group conversations.
 * It handles message display, selection in group chats, and date headers between messages.
 */
public class GroupConversationAdapter extends ConversationAdapter {
    public String groupId;

    public GroupConversationAdapter(Context context, ConversationType type, String groupId,
                                    MessageClickListener mediaCache, ActionListener listener,
                                    RecyclerView recyclerView) {
        super(context, type, mediaCache, listener, recyclerView);
        this.groupId = groupId;
        // The current user id is parsed with Integer.valueOf, which throws NumberFormatException
        // if the id is not numeric.
        this.conversationId = Integer.valueOf(UserSession.getUserId());
    }

    @Override
    public void applySelectionState(View view, DataSet data) {
        // Selection lives in static fields of the group screen, so it is shared by every adapter
        // instance.
        if (Group_MSG_Activity.isSelectionMode) {
            boolean isSelected = Group_MSG_Activity.selectedMessages.contains(data.getMessageID());
            setHighlight(view, isSelected);
        } else {
            setHighlight(view, false);
        }
    }

    @Override
    public Pair groupMessagesByDate(Cursor cursor) {
        List<DataSet> dataList = new ArrayList<>();
        // The Gregorian calendar supplies the clock time, while PersianDate supplies the day
        // label.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        int currentYear = PersianDate.today().getShYear();
        String lastDateSeparator = "";

        if (cursor != null) {
            try {
                if (!cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        DataSet data = toDataSet(cursor);

                        calendar.setTimeInMillis(data.getMessageTime());
                        PersianDate pDate = new PersianDate(data.getMessageTime());
                        // Configure date separators
                        String dateSeparator;
                        // The year is left out for messages in the current Persian year, so only
                        // older messages get the "j F Y" form.
                        if (pDate.getShYear() == currentYear) {
                            dateSeparator = new PersianDateFormat("j F").format(pDate);
                        } else {
                            dateSeparator = new PersianDateFormat("j F Y").format(pDate);
                        }

                        // A header is added only when the label differs from the previous row's
                        // label. Cursor order therefore matters: days A, A, B give header A,
                        // message, message, header B, message.
                        if (!lastDateSeparator.equals(dateSeparator)) {
                            // The header entry is marked by id "-401", owner "-100" and message
                            // type 4, and carries the label as its text.
                            DataSet dateDataSet = new DataSet("-401");
                            dateDataSet.setMessageOwnerID(String.valueOf(-100));
                            dateDataSet.setMessageText(dateSeparator);
                            dateDataSet.setMessageType(4);
                            dataList.add(dateDataSet);
                            lastDateSeparator = dateSeparator;
                        }

                        int itemHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int itemMinute = calendar.get(Calendar.MINUTE);
                        // For example, 9:05 becomes "09:05".
                        String hourFormat = String.format("%02d:%02d", itemHour, itemMinute);
                        data.setHourTime(hourFormat);
                        dataList.add(data);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure discards the rows read so far.
                dataList = null;
            }

        }

        // A cursor found closed afterwards also yields null, while a null cursor yields an empty
        // list.
        if (cursor != null && cursor.isClosed()) {
            dataList = null;
        }

        return new Pair<>(false, dataList);
    }

    @Override
    public void queueDownload(long messageId, DataSet data) {
        // Tags the message with the group type and groupId before queuing it on the activity.
        data.setDownloadInfo(ConversationType.Group, groupId, messageId);
        activity.downloadQueue.add(data);
    }
}
