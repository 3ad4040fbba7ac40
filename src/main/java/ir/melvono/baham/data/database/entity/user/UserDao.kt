package ir.melvono.baham.data.database.entity.user

import app.api.RemoteCall
import events.EventBus
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.entity.user.generated.TableUser2Queries

class UserDao {
    /**
     * Count all users.
     * @return The total number of users, or 0 if not available.
     */
    @Throws(SQLiteException::class)
    fun countUsers(): Int {
        // A missing database reads as zero users rather than an error.
        val db = Database.instance.getDatabase() ?: return 0
        return TableUser2Queries.count(db)
    }

    /** Get all users. */
    fun getAllUsers(): List<TableUser2> {
        val db = Database.instance.getDatabase() ?: return emptyList()
        return TableUser2Queries.selectAll(db)
    }

    /**
     * Get user by ID.
     * @param id The user ID to look up.
     * @return The TableUser2 if found, null otherwise.
     */
    suspend fun getUser(id: Long): TableUser2? {
        // Negative ids are rejected before opening the database.
        if (id < 0) return null
        val db = Database.instance.getDatabase() ?: return null
        return TableUser2Queries.selectById(db, id)
    }

    /**
     * Get users matching a WHERE clause.
     * @param whereClause The SQL WHERE expression (without "WHERE").
     * @return List of matching TableUser2 entities.
     */
    @Throws(SQLiteException::class)
    fun getUsersWhere(whereClause: String): List<TableUser2> {
        val db = Database.instance.getDatabase() ?: return emptyList()
        // whereClause is passed through as raw SQL text, so callers must build it themselves.
        return TableUser2Queries.selectWhere(db, whereClause)
    }

    /**
     * Insert a single user (suspend).
     * @param user The TableUser2 to insert.
     */
    suspend fun insertUser(user: TableUser2) {
        val db = Database.instance.getDatabase() ?: return
        // This overload always uses conflict code 5, while the RemoteCall overload defaults to 4.
        TableUser2Queries.insertWithConflict(db, user, 5)
    }

    /**
     * Insert a single user with conflict resolution.
     */
    fun insertUser(user: TableUser2, conflictAlgorithm: Int = 4): RemoteCall<Unit> = kotlin.run {
        // Nothing runs until the returned RemoteCall is executed; the event is posted only after
        // the insert returns.
        RemoteCall {
        val db = Database.instance.getDatabase() ?: return@RemoteCall null
        TableUser2Queries.insertWithConflict(db, user, conflictAlgorithm)
        // No USERS_CHANGED event is posted when the database is unavailable, because of the early
        // return above.
        EventBus.getInstance().postEvent(EventBus.USERS_CHANGED)
        }
    }

    /** Bulk insert users. */
    fun insertUsers(users: List<TableUser2>, conflictAlgorithm: Int = 5): RemoteCall<Unit> {
        return RemoteCall{
            val db = Database.instance.getDatabase() ?: return@RemoteCall null
            TableUser2Queries.insertAll(db, users, conflictAlgorithm)
            EventBus.getInstance().postEvent(EventBus.USERS_CHANGED)
        }
    }

    /**
     * Remove a user by ID.
     * @param id The user ID to remove.
     */
    suspend fun removeUser(id: Long) {
        val db = Database.instance.getDatabase() ?: return
        // USERS_CHANGED is posted even if no row had this id.
        TableUser2Queries.deleteByTableId(db, id)
        EventBus.getInstance().postEvent(EventBus.USERS_CHANGED)
    }

    /**
     * Check if a user exists by ID.
     * @param userId The user ID to check.
     * @return True if the user exists, false otherwise.
     */
    @Throws(SQLiteException::class)
    fun userExists(userId: Long): Boolean {
        val db = Database.instance.getDatabase() ?: return false
        return TableUser2Queries.exists(db, userId)
    }
    companion object {

         /**
          * Lazy singleton without synchronization; concurrent first calls may each create an
          * instance.
          */
         private var instance: UserDao? = null

         fun get(): UserDao {
            if (instance == null) {
                instance = UserDao()
            }
            return instance!!
        }
    }
}
