/*
 * Defines the schema of two SQLite tables, a settings table and a PIN settings table, as
 * column-name constants plus CREATE statements. onCreate runs both statements on a new database.
 * onUpgrade reruns them and then adds split_chats, each step in its own try block, so a failing
 * step is printed and skipped. Both tables use the same id column name.
 */
package ir.melvono.baham.data.database.entity;

import android.database.sqlite.SQLiteDatabase;

public class TableAppSetting {

    public static final String TABLE_NAME = "AppSetting";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SPLIT_CHATS = "split_chats";
    public static final String COLUMN_DATA_SAVER = "data_saver";
    public static final String COLUMN_LOCK_MODE = "lock_mod";
    public static final String COLUMN_REPORT_ERROR_WITH_SHAKE = "report_error_with_shake";
    public static final String COLUMN_GRID_CHAT = "grid_chat";
    public static final String COLUMN_BACKUP_PERIOD = "backup_period";
    public static final String COLUMN_BACKUP_USING_CELLULAR = "backup_using_cellular";
    /**
     * Every column but the id is nullable with no default, so a row inserted with only some values
     * leaves the rest NULL. The backup period and cellular columns are declared text, so SQLite
     * stores them with text affinity.
     */
    private static final String TABLE_APP_SETTING_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    COLUMN_ID + " integer PRIMARY KEY " +
                    " , " + COLUMN_SPLIT_CHATS + " integer " +
                    " , " + COLUMN_DATA_SAVER + " integer " +
                    " , " + COLUMN_LOCK_MODE + " integer" +
                    " , " + COLUMN_BACKUP_PERIOD + " text " +
                    " , " + COLUMN_BACKUP_USING_CELLULAR + " text " +
                    " , " + COLUMN_REPORT_ERROR_WITH_SHAKE + " integer " +
                    " );";

    public static final String PIN_TABLE_NAME = "AppPinSetting";
    public static final String COLUMN_PIN_BACKGROUND_TYPE = "pin_background_type";
    public static final String COLUMN_PIN_PASSWORD_TYPE = "pin_password_type";
    public static final String COLUMN_PIN_LOGO_ID_PREFERENCE_KEY = "pin_logo_id_key";
    public static final String COLUMN_PIN_TIMEOUT_MILLIS = "pin_timeout_millis";
    public static final String COLUMN_PIN_PASSWORD_SALT = "pin_password_salt";
    public static final String COLUMN_PIN_MUST_LOCK = "pin_must_lock";
    public static final String COLUMN_PIN_ATTEMPT_LIMIT = "pin_attempt_limit";
    public static final String COLUMN_PIN_SHOW_FORGET = "pin_show_forget";
    public static final String COLUMN_PIN_CHALLENGE_CANCELLED = "pin_challenge_cancelled";
    public static final String COLUMN_PIN_ONLY_BACKGROUND_TIMEOUT = "pin_only_background_timeout";
    public static final String COLUMN_PIN_FINGERPRINT_AUTH_ENABLED = "pin_fingerprint_auth_enabled";
    public static final String COLUMN_PIN_PASSWORD = "pin_password";
    public static final String COLUMN_PIN_PASSWORD_ALGORITHM = "pin_password_algorithm";

    /**
     * All thirteen PIN columns besides id are declared text. Under SQLite type affinity, numbers
     * written to columns such as the timeout or attempt limit are stored as text.
     */
    private static final String TABLE_APP_PIN_SETTING_CREATE =
            "CREATE TABLE " + PIN_TABLE_NAME + " ( " +
                    COLUMN_ID + " integer PRIMARY KEY " +
                    " , " + COLUMN_PIN_BACKGROUND_TYPE + " text " +
                    " , " + COLUMN_PIN_PASSWORD_TYPE + " text " +
                    " , " + COLUMN_PIN_LOGO_ID_PREFERENCE_KEY + " text " +
                    " , " + COLUMN_PIN_TIMEOUT_MILLIS + " text " +
                    " , " + COLUMN_PIN_PASSWORD_SALT + " text " +
                    " , " + COLUMN_PIN_MUST_LOCK + " text " +
                    " , " + COLUMN_PIN_ATTEMPT_LIMIT + " text " +
                    " , " + COLUMN_PIN_SHOW_FORGET + " text " +
                    " , " + COLUMN_PIN_CHALLENGE_CANCELLED + " text " +
                    " , " + COLUMN_PIN_ONLY_BACKGROUND_TIMEOUT + " text " +
                    " , " + COLUMN_PIN_FINGERPRINT_AUTH_ENABLED + " text " +
                    " , " + COLUMN_PIN_PASSWORD + " text " +
                    " , " + COLUMN_PIN_PASSWORD_ALGORITHM + " text " +
                    " );";


    public static final int ROW_ID = 1;

    /**
     * Creates the settings table first, then the PIN table. There are no try blocks here, so an
     * SQLException from the first statement stops the second from running.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_APP_SETTING_CREATE);
        database.execSQL(TABLE_APP_PIN_SETTING_CREATE);
    }

    /**
     * Meant to work whether or not any of its three steps has already been applied to the
     * database, since no step's failure stops the next.
     */
    public static void onUpgrade(SQLiteDatabase database){
        try {
            // If the settings table already exists this throws; the exception is only logged and
            // the PIN table creation below still runs in its own try block.
            database.execSQL(TABLE_APP_SETTING_CREATE);}catch (Exception e){e.printStackTrace();}
        try {
        database.execSQL(TABLE_APP_PIN_SETTING_CREATE);}catch (Exception e){e.printStackTrace();}
        // When the first step has just created the settings table, split_chats is already present,
        // so this ALTER fails and is only printed. It adds the column only to a settings table
        // that lacks it.
        try {
        database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SPLIT_CHATS + " INTEGER");}catch (Exception e){e.printStackTrace();}
    }
}
