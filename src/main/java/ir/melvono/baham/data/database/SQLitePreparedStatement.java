package ir.melvono.baham.data.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A statement and its bound values (numbered from 1). step runs it once; query runs it as a
 * query and gives its rows.
 */
public class SQLitePreparedStatement {

    private final SQLiteDatabase database;
    private final String sql;
    /**
     * Slot i holds the value for placeholder i+1. Gaps stay null and bind as NULL.
     */
    private final ArrayList<Object> values = new ArrayList<>();

    public SQLitePreparedStatement(SQLiteDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    private void bind(int index, Object value) {
        // Binding index 3 into an empty list adds three nulls and then sets slot 2, so
        // placeholders 1 and 2 bind NULL unless set later. An index below 1 makes set throw.
        while (values.size() < index) {
            values.add(null);
        }
        values.set(index - 1, value);
    }

    public void bindInteger(int index, int value) {
        // Widened to long so bindAll binds it with bindLong, like the other integer types.
        bind(index, (long) value);
    }

    public void bindLong(int index, long value) {
        bind(index, value);
    }

    public void bindDouble(int index, double value) {
        bind(index, value);
    }

    public void bindString(int index, String value) {
        bind(index, value);
    }

    public void bindByteArray(int index, byte[] value) {
        bind(index, value);
    }

    public void bindNull(int index) {
        bind(index, null);
    }

    /** Clears the bound values, so the statement can be bound and run again. */
    public void requery() {
        values.clear();
    }

    public void dispose() {
        values.clear();
    }

    /** Runs the statement once; true when it gave a row. */
    public boolean step() throws SQLiteException {
        // The statement is classified by its leading keyword.
        int type = DatabaseUtils.getSqlStatementType(sql);
        if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
            // Statements that return rows go through a cursor. Only whether a first row exists is
            // reported.
            SQLiteCursor cursor = query(values.toArray());
            try {
                return cursor.next();
            } finally {
                cursor.dispose();
            }
        }
        SQLiteStatement statement = null;
        try {
            statement = database.getSQLiteHandle().compileStatement(sql);
            bindAll(statement, values.toArray());
            // The row count or rowid is not read, so a non-query step always gives false.
            statement.execute();
            return false;
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        } finally {
            if (statement != null) {
                // Each run compiles and closes a fresh statement, so nothing native is kept
                // between steps.
                statement.close();
            }
        }
    }

    public SQLitePreparedStatement stepThis() throws SQLiteException {
        step();
        return this;
    }

    /** Runs the statement as a query with these values bound from 1 (the bound ones when null). */
    public SQLiteCursor query(Object[] args) throws SQLiteException {
        // An empty array binds nothing, while null uses the values bound through the bind methods.
        final Object[] bound = args == null ? values.toArray() : args;
        try {
            // The factory runs as the query is built, binding these values before the cursor first
            // fills. Passing null selectionArgs means only these bindings apply.
            Cursor cursor = database.getSQLiteHandle().rawQueryWithFactory(
                    (db, driver, editTable, query) -> {
                        bindAll(query, bound);
                        return new android.database.sqlite.SQLiteCursor(driver, editTable, query);
                    }, sql, null, null);
            // The caller owns the returned cursor and must dispose it.
            return new SQLiteCursor(cursor);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private static void bindAll(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            int index = i + 1;
            if (arg == null) {
                program.bindNull(index);
            } else if (arg instanceof Integer || arg instanceof Long || arg instanceof Short || arg instanceof Byte) {
                program.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Boolean) {
                // true is stored as 1 and false as 0.
                program.bindLong(index, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof String) {
                program.bindString(index, (String) arg);
            } else if (arg instanceof byte[]) {
                program.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Enum) {
                program.bindString(index, serializedName((Enum<?>) arg));
            } else {
                // Any other object is stored as its Gson JSON text; for example, a list of 1 and 2
                // becomes "[1,2]".
                program.bindString(index, new Gson().toJson(arg));
            }
        }
    }

    /** An enum is stored by its SerializedName value, else by its name, as the table helpers store it. */
    private static String serializedName(Enum<?> value) {
        try {
            // getDeclaringClass, not getClass, so a constant with its own body still finds its
            // public static field by name and reads that field's annotation.
            SerializedName name = value.getDeclaringClass().getField(value.name()).getAnnotation(SerializedName.class);
            return name != null ? name.value() : value.name();
        } catch (NoSuchFieldException e) {
            return value.name();
        }
    }
}
