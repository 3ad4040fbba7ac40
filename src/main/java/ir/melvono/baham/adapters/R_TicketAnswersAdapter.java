/*
 * Shows ticket answers straight from a database Cursor, building each row from the
 * chatting_shop_one_item layout with its price section hidden. CursorRecyclerViewAdapter hands a
 * cursor to onBindViewHolder. readAnswer copies that row into a small Answer holder before its
 * text is shown.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.melvono.baham.R;

public class R_TicketAnswersAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

    public R_TicketAnswersAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_shop_one_item, parent, false);
        return new AnswerViewHolder(view);
    }

    /**
     * Columns are looked up by name on every call; getColumnIndex returns -1 when a column such as
     * "text" is absent.
     */
    private Answer readAnswer(Cursor cursor){
        Answer item= new Answer();
        int rowIdIndex = cursor.getColumnIndex("_id");
        item.rowId=cursor.getString(rowIdIndex);
        int textIndex = cursor.getColumnIndex("text");
        item.text=cursor.getString(textIndex);
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        Answer item= readAnswer(cursor);
        ((AnswerViewHolder)viewHolder).descText.setText(item.text);
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        View parentView;

        AnswerViewHolder(View itemView) {
            super(itemView);

            descText=(TextView)itemView.findViewById(R.id.Desc);
            // Hidden once at creation, since binding never touches the price section, so it stays
            // hidden when the view is reused.
            itemView.findViewById(R.id.lnPrice).setVisibility(View.GONE);
            parentView=itemView.findViewById(R.id.parent);
        }
    }

    private class Answer {
        /**
         * Both fields start as empty strings until readAnswer fills them from the cursor.
         */
        String rowId="";
        String text="";
    }
}
