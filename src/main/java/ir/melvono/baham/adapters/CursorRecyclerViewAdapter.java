/*
 * Keeps the cursor, a validity flag and the "_id" column index in step. The constructor and
 * swapCursor set all three. An observer registered on the current cursor flips the flag and
 * refreshes the list when the cursor's data changes or is invalidated. Subclasses bind one row at
 * a time. getItemCount and getItemId read the cursor only while it is valid.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor: one row per cursor row, bound through
 * onBindViewHolder(holder, cursor) with the cursor moved to the row; stable ids come from "_id".
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    /**
     * False with no cursor or after the cursor reports invalidation. While false the list shows no
     * rows.
     */
    private boolean dataValid;
    /**
     * -1 when there is no cursor or it has no "_id" column. getItemId then gives 0 for every row.
     */
    private int rowIdColumn;
    private final DataSetObserver dataSetObserver = new NotifyingDataSetObserver();

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        dataValid = cursor != null;
        rowIdColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        if (cursor != null)
            cursor.registerDataSetObserver(dataSetObserver);
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Position 3 moves to the fourth row and returns its _id. A position past the end fails
        // moveToPosition and gives 0.
        if (dataValid && cursor != null && rowIdColumn != -1 && cursor.moveToPosition(position))
            return cursor.getLong(rowIdColumn);
        return 0;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // While invalid, getItemCount reports 0, so RecyclerView has no rows to bind.
        if (!dataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if (!cursor.moveToPosition(position))
            throw new IllegalStateException("couldn't move cursor to position " + position);
        onBindViewHolder(viewHolder, cursor);
    }

    /** Closes the old cursor, if any, after swapping in the new one. */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null)
            old.close();
    }

    /** Swaps in a new cursor and returns the old one, not closed. */
    public Cursor swapCursor(Cursor newCursor) {
        // Returning null here keeps changeCursor from closing the cursor that is still in use.
        if (newCursor == cursor)
            return null;
        Cursor oldCursor = cursor;
        // The old cursor stops notifying this adapter before it is handed back.
        if (oldCursor != null)
            oldCursor.unregisterDataSetObserver(dataSetObserver);
        cursor = newCursor;
        if (cursor != null) {
            cursor.registerDataSetObserver(dataSetObserver);
            rowIdColumn = newCursor.getColumnIndex("_id");
            dataValid = true;
        } else {
            rowIdColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // A change reported by the cursor makes its data readable again.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
