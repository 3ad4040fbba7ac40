package helpers

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * The native code the storage rests on. The database runs on the platform SQLite
 * (android.database.sqlite); it counts as loaded once an in-memory database opens.
 */
object NativeLibraries {
    @JvmStatic
    @Volatile
    var isLoaded: Boolean = check()
        private set

    @JvmStatic
    fun load(context: Context?) {
        isLoaded = check()
    }

    private fun check(): Boolean = try {
        SQLiteDatabase.create(null).close()
        true
    } catch (e: Throwable) {
        false
    }
}
