package ir.melvono.baham.data.database;

import android.database.SQLException;

/**
 * One SQLite file opened through android.database.sqlite. Statements are prepared with
 * executeFast, queries run with queryFinalized; a transaction belongs to the calling thread.
 */
public class SQLiteDatabase {

    /** The conflict clause for each conflict algorithm, by the numbers android.database.sqlite uses. */
    public static final String[] CONFLICT_VALUES = new String[]{"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(String path) throws SQLiteException {
        try {
            database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public android.database.sqlite.SQLiteDatabase getSQLiteHandle() {
        return database;
    }

    public SQLitePreparedStatement executeFast(String sql) throws SQLiteException {
        return new SQLitePreparedStatement(this, sql);
    }

    /** The first column of the first row as an int, or null when the query gives no row. */
    public Integer executeInt(String sql, Object... args) throws SQLiteException {
        SQLiteCursor cursor = queryFinalized(sql, args);
        try {
            if (!cursor.next()) {
                return null;
            }
            return cursor.intValue(0);
        } finally {
            cursor.dispose();
        }
    }

    public SQLiteCursor queryFinalized(String sql, Object... args) throws SQLiteException {
        return new SQLitePreparedStatement(this, sql).query(args);
    }

    public boolean getInTransaction() {
        return database.isOpen() && database.inTransaction();
    }

    public void beginTransaction() throws SQLiteException {
        try {
            database.beginTransaction();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public void commitTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void rollbackTransaction() {
        database.endTransaction();
    }

    public void close() {
        database.close();
    }
}
