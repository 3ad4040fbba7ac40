/*
 * Binds ticket rows from a cursor into a list using the view-holder pattern. newView inflates the
 * row layout once and attaches a TicketRowHolder as its tag. bindView runs for every row,
 * including recycled ones, and writes the ticket id, subject, status and type columns into the
 * cached views. The status picks both the row background and a label from a string array, and the
 * type picks the icon.
 */
package app.tickets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melvono.baham.R;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class TicketCursorAdapter extends SimpleCursorAdapter {
    public int layoutId;
    public LayoutInflater inflater;
    public boolean highlightStatus=false;
    /**
     * Caches the row's child views so that bindView avoids repeated findViewById lookups; it is
     * created only in newView.
     */
    public class TicketRowHolder {
        public TextView subjectView;
        public TextView statusView;
        public TextView timeView;
        public TextView idView;
        public ViewGroup rowContainer;
        public ImageView typeIcon;

        public TicketRowHolder(View root) {
            subjectView = root.findViewById(R.id.titleTextView);
            statusView = root.findViewById(R.id.mStatusTextView);
            timeView = root.findViewById(R.id.timeTextView);
            idView = root.findViewById(R.id.ticketNumberTextView);
            typeIcon = root.findViewById(R.id.iconImageView);
            rowContainer = root.findViewById(R.id.ticketRowContainer);
        }
    }

    public TicketCursorAdapter(
            Context context
            , int layoutId
            , Cursor c
            , String[] from
            , int[] to
            , int flag,boolean highlightStatus) {

        super(context, layoutId, c, from, to, flag);
        this.layoutId = layoutId;
        // The inflater is created once here and reused by newView for every row.
        inflater = LayoutInflater.from(context);
        this.highlightStatus=highlightStatus;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int ticketId = cursor.getInt(cursor.getColumnIndex("_id"));
        String subject = cursor.getString(cursor.getColumnIndex("msubject"));
        int status = cursor.getInt(cursor.getColumnIndex("mStatus"));
        int type = cursor.getInt(cursor.getColumnIndex("Type"));
        cursor.getLong(cursor.getColumnIndex("Time"));



        // The holder was attached by newView, so this cast depends on every bound view having come
        // from that method.
        TicketRowHolder holder = (TicketRowHolder) view.getTag();

        // Status 5 rows get a grey background, and every other status resets it to transparent;
        // the reset is needed because a recycled row may still carry the grey from an earlier
        // ticket.
        if(status==5)
            holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.state_ligh_gray));
        else
            holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);

        holder.subjectView.setText(subject);

        //	Set up status text.
        String[] statusNames = context.getResources().getStringArray(R.array.ticket_status_names);
        // Status values are one-based: status 1 shows the first name in ticket_status_names and
        // status 3 shows the third. A status below 1 or beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        holder.statusView.setText(statusNames[status - 1]);
        //	Set up ticket id text.
        holder.idView.setText("#" + String.valueOf(ticketId));


        //	Check type for set icon.
        switch (type) {
            // Types 1 to 5 each have their own icon, and any other value falls back to the same
            // icon as type 2.
            case 1: {
                holder.typeIcon.setImageResource(R.drawable.ic_report_mini_gray);
                break;
            }

            case 2: {
                holder.typeIcon.setImageResource(R.drawable.ic_question_answer_gray);
                break;
            }

            case 3: {
                holder.typeIcon.setImageResource(R.drawable.ic_shop_gray);
                break;
            }

            case 4: {
                holder.typeIcon.setImageResource(R.drawable.ic_question_list_gray);
                break;
            }

            case 5: {
                holder.typeIcon.setImageResource(R.drawable.ic_lightbulb_gray);
                break;
            }

            default: {
               holder.typeIcon.setImageResource(R.drawable.ic_question_answer_gray);
                break;
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        view.setTag(new TicketRowHolder(view));
        return view;
    }

}
