/*
 * Serves emoji lookups from a prebuilt SQLite file shipped in the app's assets. The constructor
 * copies the asset to emojiFile when it is not yet there, and searchEmojis repeats that check
 * before opening the database through SQLiteOpenHelper and matching the query against the Words
 * column of emoji_table. onCreate and onUpgrade do nothing because the schema and rows come from
 * the asset, not from SQL run here.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.util.Public_Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.helpers.DebugFlags;

public class EmojiDatabaseHelper  extends SQLiteOpenHelper {

    public Context context;
    public static EmojiDatabaseHelper instance;
    /**
     * Static, yet reassigned by every constructor call, so it holds the path computed by the most
     * recent instance.
     */
    public  static  File emojiFile;


    public EmojiDatabaseHelper(Context context) {
        super(context, "emoji.db", null, 1);
        this.context = context;
        emojiFile = new File(Environment.getDataDirectory(), Public_Data.databasePath + "emoji.db");
        ensureEmojiDbCopied();

    }
    /**
     * Double-checked lock: the first context passed is kept, and later calls ignore their
     * argument.
     */
    public static EmojiDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiDatabaseHelper.class) {
                if (instance == null) {
                    instance = new EmojiDatabaseHelper(context);

                }
            }
        }
        return instance;
    }
    public final void ensureEmojiDbCopied()  {

        try {
            copyFromAssets(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public final void copyFromAssets(Context context) throws IOException {
        // A file that already exists is never overwritten, so an updated asset does not replace an
        // older copy. The copy is written to a temporary file first, so an interrupted write
        // leaves no partial file in place.
        if (!emojiFile.exists()) {
            File tmpFile = new File(emojiFile.getPath() + ".tmp");
            InputStream in = context.getAssets().open("emoji.db");
            try {
                OutputStream out = new FileOutputStream(tmpFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; each chunk of up to
                    // 1024 bytes is written as read.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.flush();
                    out.close();
                }
            } finally {
                in.close();
            }
            // A failed rename throws, and ensureEmojiDbCopied catches it and only prints the
            // trace.
            if (!tmpFile.renameTo(emojiFile)) {
                throw new IOException("Could not move emoji.db into place");
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing to do here because we are loading from assets
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to do here
    }

    public List searchEmojis(String query) {
        ensureEmojiDbCopied();
        List emojiList = new ArrayList();
        // Returns an empty list when no file exists at the context's database path for emoji.db.
        if (!context.getDatabasePath("emoji.db").exists()) {
            return emojiList;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The query is bound as an argument, so it is not parsed as SQL, but % and _ in it
            // still act as LIKE wildcards; "cat" becomes "%cat%" and matches Words containing
            // "cat" anywhere.
            cursor = db.rawQuery("select * from emoji_table where Words like ?", new String[]{"%" + query + "%"});
            while (cursor.moveToNext()) {
                String emoji = cursor.getString(cursor.getColumnIndexOrThrow("Emoji"));
                // length() counts UTF-16 units, so a single emoji outside the Basic Multilingual
                // Plane gives 2.
                emojiList.add(new CustomAttr(emoji, 0L, 0, emoji.length(), 0, null, -1));
            }
        } catch (Exception e) {
            // In debug builds the error is rethrown; otherwise the rows collected so far are
            // returned.
            if (DebugFlags.DEBUG) throw e;
        } finally {
            // Ensure the cursor is always closed
            if (cursor != null) {
                cursor.close();
            }
        }
        return emojiList;
    }
}
