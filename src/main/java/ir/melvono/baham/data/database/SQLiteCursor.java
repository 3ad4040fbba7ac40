/*
 * Wraps an android.database.Cursor. next advances it and rethrows a framework SQLException as the
 * app's SQLiteException. The getters read the current row by column, and dispose closes the
 * cursor.
 */
package ir.melvono.baham.data.database;

import android.database.Cursor;

/** The rows of a query; next moves to the following row, columns are numbered from 0. */
public class SQLiteCursor {

    private final Cursor cursor;

    public SQLiteCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * A fresh cursor sits before the first row, so call next before reading. It gives false past
     * the last row.
     */
    public boolean next() throws SQLiteException {
        try {
            return cursor.moveToNext();
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    public int intValue(int column) {
        return cursor.getInt(column);
    }

    public long longValue(int column) {
        return cursor.getLong(column);
    }

    public double doubleValue(int column) {
        return cursor.getDouble(column);
    }

    public String stringValue(int column) {
        return cursor.getString(column);
    }

    public byte[] byteArrayValue(int column) {
        return cursor.getBlob(column);
    }

    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    /**
     * Must be called once reading is done. executeInt and step call it in a finally block.
     */
    public void dispose() {
        cursor.close();
    }
}
