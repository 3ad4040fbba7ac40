/*
 * Recycler adapter over a cursor of _id and text rows. Each row reuses the list_item_friend layout
 * with its options icon hidden. bindView copies the row's text column into the title view through
 * an ItemData built by buildItem. The context given to the constructor is not kept.
 */
package app.tickets;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;

import app.dialog.CursorAdapter;

public class TicketSuggestionAdapter extends CursorAdapter {
    public TicketSuggestionAdapter(Context context, Cursor cursor) {
        super(cursor);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_friend, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ItemData item = buildItem(cursor);
        ((ItemViewHolder) holder).titleView.setText(item.text);
    }

    /**
     * Reads the _id and text columns of the cursor's current row, so the caller must position the
     * cursor first.
     */
    public final ItemData buildItem(Cursor cursor) {
        ItemData item = new ItemData();
        item.id = cursor.getString(cursor.getColumnIndex("_id"));
        item.text = cursor.getString(cursor.getColumnIndex("text"));
        return item;
    }

    private class ItemData {
        public String id = "";
        public String text = "";
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View divider;

        public ItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleView = itemLayoutView.findViewById(R.id.friendFullNameTextView);
            // The options icon is hidden once, when the holder is made, so recycled rows stay
            // without it.
            itemLayoutView.findViewById(R.id.optionsImageView).setVisibility(View.GONE);
            divider = itemLayoutView.findViewById(R.id.divider);
        }
    }
}
