/*
 * Adapts an Android Cursor to a RecyclerView, where each adapter position maps to a cursor row,
 * shifted by one when there is a header and with one extra slot for a footer. Subclasses supply
 * bindView, which receives the cursor already moved to the mapped row. A DataSetObserver
 * registered on the current cursor sets dataValid and refreshes the list when the cursor changes
 * or is invalidated, and swapCursor moves that observer between cursors. While dataValid is false
 * the adapter reports no items and refuses to bind.
 */
package app.dialog;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorAdapter extends RecyclerView.Adapter {

    public int idColumn;
    public Cursor cursor;
    public boolean dataValid;
    public boolean hasHeader = false;
    public boolean hasFooter = false;
    public DataSetObserver changeObserver;


    /**
     * Uses getColumnIndex here, so a missing id column leaves idColumn at -1 rather than throwing
     * as swapCursor does.
     */
    public CursorAdapter(Cursor c) {
        cursor = c;
        dataValid = (c != null);
        idColumn = dataValid ? c.getColumnIndex(getIdColumnName()) : -1;
        changeObserver = new ChangeObserver();
        if (cursor != null) {
            cursor.registerDataSetObserver(changeObserver);
        }
    }

    public static void setDataValid(CursorAdapter cursorAdapter, boolean dataValid) {
        cursorAdapter.dataValid = dataValid;
    }

    public abstract void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // getCursorPosition clamps header and footer positions, so they bind with the first or
        // last row; an empty cursor is passed to bindView without being moved.
        int cursorPos = getCursorPosition(position);
        if (cursorPos >= 0 && cursor.getCount() > 0) {
            if (!cursor.moveToPosition(cursorPos)) {
                throw new IllegalStateException("couldn't move cursor to position " + cursorPos);
            }
        }
        bindView(holder, cursor, position);
    }

    public int getCursorPosition(int adapterPosition) {
        int cursorPos;
        if (hasHeader)
            cursorPos = adapterPosition - 1;
        else
            cursorPos = adapterPosition;
        // Clamps to the range 0 to count-1. For example, with a header and 5 rows, position 0
        // gives -1 and then 0, and position 9 gives 8 and then 4.
        return Math.max(0, getCursor() != null ? Math.min(cursorPos, getCursor().getCount() - 1) : cursorPos);
    }

    public String getIdColumnName() {
        return BaseColumns._ID;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the previous cursor without closing it, or null when the same cursor is passed
     * again; getColumnIndexOrThrow rejects a new cursor that lacks the id column.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && changeObserver != null) {
            oldCursor.unregisterDataSetObserver(changeObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) {
                newCursor.registerDataSetObserver(changeObserver);
            }
            idColumn = newCursor.getColumnIndexOrThrow(getIdColumnName());
            dataValid = true;
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            int items = cursor.getCount();
            if (hasHeader) {
                // Fewer than 25 rows clears both header and footer flags, and they stay off until
                // set again. For example, 30 rows with both flags gives 32, while 10 rows gives
                // 10.
                if (items < 25) {
                    hasHeader = false;
                    hasFooter = false;
                } else {
                    items++;
                }
            }
            if (hasFooter)
                return items + 1;
            return items;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        position = getCursorPosition(position);
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return 0;
        }
    }

    public class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            setDataValid(CursorAdapter.this, true);
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            setDataValid(CursorAdapter.this, false);
            notifyDataSetChanged();
        }
    }
}
