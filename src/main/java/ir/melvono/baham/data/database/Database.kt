/*
 * Exposes DatabaseHelper's database through one lazily built shared instance, with several aliases
 * for the same accessor and for reset.
 */
package ir.melvono.baham.data.database

class Database : DatabaseHelper() {
    val writableDatabase: SQLiteDatabase? get() = getDatabase()

    fun getSQLiteDatabase(): SQLiteDatabase? = getDatabase()

    // Drops and recreates every table and zeroes the sync counters.
    fun reset() {
        clearDatabase()
        resetState()
    }

    fun clearAll() = reset()

    companion object {
        // Default lazy is synchronized, so concurrent first calls share one instance.
        @get:JvmName("instance")
        val instance: Database by lazy { Database() }

        @JvmStatic
        fun getInstance(): Database = instance

        fun get(): Database = instance
    }
}
