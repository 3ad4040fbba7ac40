/*
 * Binds rows of a ticket cursor to list items. Each row shows the subject, a status label taken
 * from the TicketStatuss string array, the ID with a "#" prefix, and an icon chosen by ticket
 * type. newView inflates the layout given to the constructor and caches its child views in a
 * ViewHolder tag. bindView reads that tag back each time a row is reused. The cursor must supply
 * the _id, msubject, mStatus, Type and Time columns.
 */
package ir.melvono.baham.ticket;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.melvono.baham.R;

public class AllTicketsAdapter extends SimpleCursorAdapter {
    private LayoutInflater inflater;
    private int layoutRes;
    boolean highlightEnabled=false;

    public AllTicketsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, boolean enabled) {
        super(context, layout, c, from, to, flags);
        this.layoutRes = layout;
        this.inflater = LayoutInflater.from(context);
        this.highlightEnabled=enabled;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates the layout resource stored by the constructor rather than relying on the base
        // class, so the holder below always matches it.
        View view = inflater.inflate(layoutRes, parent, false);

        // Let's assign the viewh holder class to the view
        ViewHolder holder = new ViewHolder(view);
        // The holder is stored as the view's tag; bindView casts the tag back and expects this
        // type.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int ID = cursor.getInt(cursor.getColumnIndex("_id"));
        String Subject = cursor.getString(cursor.getColumnIndex("msubject"));
        int Status = cursor.getInt(cursor.getColumnIndex("mStatus"));
        int TicketType = cursor.getInt(cursor.getColumnIndex("Type"));
        cursor.getLong(cursor.getColumnIndex("Time"));


        ViewHolder holder = (ViewHolder) view.getTag();
        // Status 5 gets the sticker_diver background and all others get White. Both branches are
        // set because rows are recycled, so a reused view would otherwise keep its previous color.
        if(Status==5) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.sticker_diver));
        }else{
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
        }

        holder.subjectText.setText(Subject);
        // Status is 1-based: status 1 reads array index 0 and status 5 reads index 4. A status of
        // 0, or one above the array length, falls outside the array.
        holder.statusText.setText(context.getResources().getStringArray(R.array.TicketStatuss)[Status-1]);
        // For example, ID 42 displays as "#42".
        holder.idText.setText("#" + String.valueOf(ID));
        // Types 1 to 5 each map to an icon. Any other value falls back to the account icon, the
        // same one used for type 2.
        switch (TicketType){
            case 1:
                holder.userImage.setImageResource(R.drawable.sp_shop);
                break;
            case 2:
                holder.userImage.setImageResource(R.drawable.sp_account);
                break;
            case 3:
                holder.userImage.setImageResource(R.drawable.sp_supervisor);
                break;
            case 4:
                holder.userImage.setImageResource(R.drawable.sp_public);
                break;
            case 5:
                holder.userImage.setImageResource(R.drawable.sp_contactus);
                break;
            default:
                holder.userImage.setImageResource(R.drawable.sp_account);
                break;
        }
    }

    private class ViewHolder{

        TextView subjectText;
        TextView statusText;
        TextView timeText;
        TextView idText;
        ImageView userImage;
        RelativeLayout rowLayout;
        /**
         * Looks up each child view once per inflated row. The subject is shown in the txtSender
         * view.
         */
        ViewHolder(View view) {
            subjectText = (TextView) view.findViewById(R.id.txtSender);
            statusText = (TextView) view.findViewById(R.id.txt_statusM);
            timeText = (TextView) view.findViewById(R.id.txtTime);
            idText =(TextView)view.findViewById(R.id.txtID);
            userImage=(ImageView)view.findViewById(R.id.UserImage);
            rowLayout=(RelativeLayout)view.findViewById(R.id.relRow);
        }
    }
}
