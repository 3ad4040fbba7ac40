package ir.melvono.baham.data.database;

/**
 * An error of the app's SQLite wrappers; it keeps the message of the android.database error it
 * wraps, so checks such as "is malformed" see SQLite's own wording.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException() {
    }

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
