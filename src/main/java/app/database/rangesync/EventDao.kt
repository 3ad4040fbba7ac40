/*
 * Reads and writes the event table with raw SQL strings and announces changes on the event bus. A
 * single shared instance comes from getInstance. Read queries wait on awaitReady before taking the
 * database handle, while inserts skip silently when getDatabase returns null. Seen-state writes
 * post an UPDATE or DELETE with no payload through notifyEventChanged on the UI thread; inserts
 * post an INSERT carrying the rows straight from inside their RemoteCall. An event is unseen while
 * seen_date is null, and marking it seen stores the given Date in epoch milliseconds.
 */
package app.database.rangesync

import app.api.RemoteCall
import app.database.schema.QueryResultMapper
import app.database.schema.TableManager
import events.EventBus
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.TableEvent
import ir.melvono.baham.data.database.entity.generated.TableEventQueries
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.model.EventRQ
import ir.melvono.baham.model.LiveDatabaseEvent
import ir.melvono.baham.model.newV.EventCountByTypeRQ
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.EventType
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import app.api.GsonHolder
import java.util.Date

class EventDao {

    val tableName = "EventDao"

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance still
         * create only one EventDao.
         */
        private val instanceLazy: Lazy<EventDao> = lazy { createInstance() }

        private fun createInstance(): EventDao {
            return EventDao()
        }

        public fun getInstance(): EventDao = instanceLazy.value


        /**
         * Wraps the change in a LiveDatabaseEvent and posts it on the calling thread;
         * notifyEventChanged is the variant that moves to the UI thread first.
         */
        fun postLiveEvent(channelCode: Int, type: LiveDatabaseEvent.Type, value: Any?) {
            EventBus.getInstance().postEvent(channelCode, LiveDatabaseEvent(type, value))
        }
    }

    /**
     * Stamps only unseen LIKE events on this post, so rows marked earlier keep their first date.
     * Listeners get no payload and must reload.
     */
    suspend fun markLikeEventsSeenForPost(postId: Long, date: Date) {
        Database.instance.executeStatement(
            """
           UPDATE event SET seen_date = ${date.time} WHERE seen_date IS NULL and post_id == $postId and event_type == ${TableManager.getSerializedName(EventType.LIKE)}
        """.trimIndent()
        )
        notifyEventChanged(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.UPDATE, null)
    }

    /**
     * conf is handed to TableEventQueries as the conflict mode. The INSERT notice wraps the single
     * event in a list, giving listeners the same payload shape as insertEvents.
     */
    fun insertEvent(event: TableEvent, conf: Int): RemoteCall<Unit> = RemoteCall {
        val database = Database.instance.getDatabase()
        if (database != null) {
            TableEventQueries.insertWithConflict(database, event, conf)

            postLiveEvent(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.INSERT, listOf(event))
        }
    }

    /**
     * Builds one page of the grouped notification feed. Rows of type 1 or 4 are grouped by post_id
     * and seen_date, and every other row stands alone by id. For example, three unseen events of
     * type 1 on post 7 come back as one row with userCount 3. Because seen_date is part of the
     * key, unseen and seen events on the same post form separate rows.
     */
    fun queryRankedEvents(limit: Int, offset: Int): RemoteCall<List<EventRQ>> = RemoteCall {
        val db = Database.instance
        // c counts every row in a group, while rn numbers the rows newest id first. Keeping rn <=
        // 2 limits the users JSON to two people, but userCount still reports the full size through
        // MAX(c). Backslashes and quotes are escaped so the concatenated text parses as a JSON
        // array. A missing user row makes its piece null, and GROUP_CONCAT skips it. Ordering puts
        // unseen groups first, then the newest seen dates, then the latest event time. LIMIT and
        // OFFSET page over groups, not events.
        val query = """
              WITH ranked_events AS (
                SELECT
                    e.*,
                    COUNT(*) OVER (
                        PARTITION BY
                            CASE WHEN e.event_type IN (1,4) THEN e.post_id ELSE e.id END,
                            e.seen_date
                    ) AS c,
                    ROW_NUMBER() OVER (
                        PARTITION BY
                            CASE WHEN e.event_type IN (1,4) THEN e.post_id ELSE e.id END,
                            e.seen_date
                        ORDER BY e.id DESC
                    ) AS rn
                FROM "event" AS e
            )
            SELECT 
                re.event_type AS type,
                '[' || GROUP_CONCAT(DISTINCT '{"userId":' || u.id || ',"userName":"' || REPLACE(REPLACE(IFNULL(u.user_name, ''), '\', '\\'), '"', '\"') || '","userImage":"' || REPLACE(REPLACE(IFNULL(u.user_image, ''), '\', '\\'), '"', '\"') || '"}') || ']' AS users,
                MAX(re.c) AS userCount,
                MAX(re.create_at) AS lastEventTime,
                MAX(re.seen_date) AS seenDate,
                re.extra_data AS contentType,
                re.id AS eventId
            FROM ranked_events AS re
            LEFT JOIN User u ON re.user_id = u.id
            WHERE re.rn <= 2
            GROUP BY 
                CASE WHEN re.event_type IN (1, 4) THEN re.post_id ELSE re.id END,
                re.seen_date
            ORDER BY
              (re.seen_date IS NULL) DESC,
               re.seen_date DESC,
               lastEventTime DESC
            LIMIT $limit OFFSET $offset;
        """.trimIndent()
        db.awaitReady() // ✅ must be ready before querying
        val database = db.getDatabase()!!
        QueryResultMapper.queryEntities<EventRQ>(database, query)
    }

    /**
     * Leaves only unseen events behind, which is why hasSeenItems turns false after this runs.
     */
    suspend fun deleteSeenEvents() {
        Database.instance.executeStatement("DELETE FROM event WHERE seen_date IS NOT NULL;")
        notifyEventChanged(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.DELETE, null)
    }

    /**
     * Callers on background or suspend paths can use this so listeners are reached on the UI
     * thread.
     */
    fun notifyEventChanged(channelCode: Int, type: LiveDatabaseEvent.Type, value: Any?) {
        AppUtils2.instance.runOnUiThread {
            postLiveEvent(channelCode, type, value)
        }
    }

    /**
     * All rows share one conflict mode and one INSERT notice. An empty list is still passed to
     * insertAll and still posts.
     */
    fun insertEvents(events: List<TableEvent>, conf: Int): RemoteCall<Unit> = RemoteCall {
        val database = Database.instance.getDatabase()
        if (database != null) {
            TableEventQueries.insertAll(database, events, conf)
            postLiveEvent(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.INSERT, events)
        }

    }

    /**
     * Only touches the row while it is unseen, so a repeated call keeps the first date.
     */
    fun markEventSeen(id: Long, date: Date): RemoteCall<Unit> = RemoteCall {
        Database.instance.executeStatement(
            """
           UPDATE event SET seen_date = ${date.time} WHERE seen_date IS NULL and id == $id
        """.trimIndent()
        )
        notifyEventChanged(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.UPDATE, null)
    }

    /**
     * Returns the users behind events of one type on one post, ordered by event creation. A null
     * date selects unseen events. Otherwise only events whose seen_date equals the date to the
     * millisecond match, which means rows stamped together by one mark call.
     */
    fun queryEventUsers(
        userName: String?,
        date: Date?,
        eventType: EventType,
        postId: Long,
        limit: Int,
        offset: Int
    ): RemoteCall<List<TableUser2>> = RemoteCall {

        // Every clause must hold because they are joined with AND. The name filter only applies
        // after the blank check and when the name is longer than two characters: "ab" is ignored,
        // while "abc" adds LIKE '%abc%' with single quotes doubled for the SQL literal.
        val conditions = mutableListOf<String>().apply {
            add("event.event_type = ${TableManager.getSerializedName(eventType)}")
            if (date == null) {
                add("event.seen_date IS NULL")
            } else
                add("event.seen_date = ${date.time}")
            add("event.post_id = $postId")
            if (!userName.isNullOrBlank() && userName.length > 2)
                add("user.user_name LIKE '%${userName.replace("'", "''")}%'")
        }.joinToString(" AND ")

        var query = """
        SELECT user.* FROM user JOIN event ON event.user_id = user.id WHERE $conditions ORDER BY event.create_at LIMIT $limit OFFSET $offset;
    """.trimIndent()
        val db = Database.instance
        db.awaitReady() // ✅ must be ready before querying
        val database = db.getDatabase()!!
        QueryResultMapper.queryEntities<TableUser2>(database, query)
    }

    /**
     * The LEFT JOIN leaves u.id null only where no user row matches. There is no DISTINCT, so an
     * id repeats once per referencing event.
     */
    fun queryOrphanEventUserIds(): RemoteCall<List<Long>> = RemoteCall {
        // user ids referenced by events that have no matching user row
        val query =
            " SELECT e.user_id as userId\n FROM Event e\n LEFT JOIN user u ON e.user_id = u.id\nWHERE u.id IS NULL AND e.user_id IS NOT NULL;"

        val db = Database.instance
        db.awaitReady()
        val database = db.getDatabase()!!
        QueryResultMapper.toBasicList<Long>(database, query)
    }

    /**
     * Same filtering as queryEventUsers but without the post clause, so it spans events of this
     * type on every post.
     */
    fun queryUserEventsPage(
        userName: String?,
        date: Date?,
        eventType: EventType,
        limit: Int,
        offset: Int
    ): RemoteCall<List<TableUser2>> = RemoteCall {

        val conditions = mutableListOf<String>().apply {
            add("event.event_type = ${TableManager.getSerializedName(eventType)}")
            if (date == null) {
                add("event.seen_date IS NULL")
            } else
                add("event.seen_date = ${date.time}")
            if (!userName.isNullOrBlank() && userName.length > 2)
                add("user.user_name LIKE '%${userName.replace("'", "''")}%'")
        }.joinToString(" AND ")

        var query = """
        SELECT user.* FROM user JOIN event ON event.user_id = user.id WHERE $conditions ORDER BY event.create_at LIMIT $limit OFFSET $offset;
    """.trimIndent()

        val db = Database.instance
        db.awaitReady() // ✅ must be ready before querying
        val database = db.getDatabase()!!
        QueryResultMapper.queryEntities<TableUser2>(database, query)
    }

    /**
     * EXISTS always yields exactly one row holding 0 or 1, which lets first() read it as a
     * Boolean.
     */
    suspend fun hasUnseenItems(): Boolean {
        val query = "SELECT EXISTS (SELECT 1 FROM event WHERE seen_date IS NULL) AS hasUnSeenItems;"

        val db = Database.instance
        db.awaitReady() // ✅ must be ready before querying
        db.awaitReady()
        val database = db.getDatabase()!!
        return QueryResultMapper.toBasicList<Boolean>(database, query).first()
    }

    /**
     * Mirrors hasUnseenItems. It is true when at least one event carries a seen_date.
     */
    suspend fun hasSeenItems(): Boolean {
        val query = "SELECT EXISTS (SELECT 1 FROM event WHERE seen_date IS NOT NULL) AS hasSeenItems;"
        val db = Database.instance
        db.awaitReady() // ✅ must be ready before querying
        db.awaitReady()
        val database = db.getDatabase()!!
        return QueryResultMapper.toBasicList<Boolean>(database, query).first()
    }

    /**
     * An event counts as a duplicate when its id already exists, or when type, user and extra_data
     * match an event that is still unseen; null when nothing matches.
     */
    suspend fun findDuplicateEventIds(event: TableEvent): Long? {
        // The query compares event_type with the Gson form of type, and extra_data with the Gson
        // JSON of contentType. Single quotes in that JSON are doubled so it fits inside a SQL
        // literal. If both an id match and a content match exist, the row returned first is
        // whichever SQLite yields first.
        val eventType = GsonHolder.gson.toJson(event.type, EventType::class.java)
        val userId = event.userId
        val contentType = GsonHolder.gson.toJson(event.contentType, EventContentState::class.java)
            .replace("'", "''")
        val db = Database.instance
        var query = """
            SELECT event.id FROM event WHERE (event.id = ${event.id}) OR (event.event_type = $eventType AND event.user_id = $userId AND event.extra_data = '$contentType' AND event.seen_date IS NULL)
        """.trimIndent()
        db.awaitReady() // ✅ must be ready before querying
        db.awaitReady()
        val database = db.getDatabase()!!
        return QueryResultMapper.toBasicList<Long?>(database, query).firstOrNull()
    }

    /**
     * Each key adds the same id-or-unseen-content clause used in findDuplicateEventIds, all joined
     * with OR, and full rows come back. The empty check returns early, because joining no keys
     * would leave WHERE without a condition.
     */
    suspend fun findEventsMatching(keys: List<TableEvent>): List<TableEvent> {
        if (keys.isEmpty()) return emptyList()

        val collection = keys.map { key ->
            val eventType = GsonHolder.gson.toJson(key.type, EventType::class.java)
            val userId = key.userId
            val contentType = GsonHolder.gson.toJson(key.contentType, EventContentState::class.java)
                .replace("'", "''")
            "( (event.id = ${key.id}) OR (event.event_type = $eventType AND event.user_id = $userId AND event.extra_data = '$contentType' AND event.seen_date IS NULL) )"
        }.joinToString(" OR ")

        val db = Database.instance
        val query = """
        SELECT * FROM event WHERE $collection
    """.trimIndent()

        db.awaitReady() // ✅ must be ready before querying
        val database = db.getDatabase()!!
        return QueryResultMapper.queryEntities<TableEvent>(database, query)
    }

    /**
     * Unlike markLikeEventsSeenForPost, this is not limited to one post. It covers every unseen
     * FOLLOW event.
     */
    suspend fun markFollowEventsSeen(date: Date) {
        val db = Database.instance
        db.executeStatement(
            """
           UPDATE event SET seen_date = ${date.time} WHERE seen_date IS NULL and event_type == ${TableManager.getSerializedName(EventType.FOLLOW)}
        """.trimIndent()
        )
        notifyEventChanged(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.UPDATE, null)
    }

    /**
     * All newly marked rows share one seen_date. Afterwards they match a single date in
     * queryEventUsers and group together in queryRankedEvents.
     */
    suspend fun markAllEventsSeen(date: Date) {
        Database.instance.executeStatement(
            """
            UPDATE event SET seen_date = ${date.time} WHERE seen_date IS NULL
        """.trimIndent()
        )
        notifyEventChanged(EventBus.EVENT_UPDATE, LiveDatabaseEvent.Type.UPDATE, null)
    }

    /**
     * Matches this user's events whose type is '4' or the string form of EventType.FOLLOW.
     */
    suspend fun queryFollowEventIds(userId: Long): List<Long> {
        val db = Database.instance
        val query =
            "select id from event where user_id = $userId and (event_type = '4' or event_type = '${EventType.FOLLOW}')"
        db.awaitReady()
        val database = db.getDatabase()!!
        return QueryResultMapper.toBasicList<Long>(database, query)
    }

    /**
     * Gives one row per event_type that has unseen events. Types with none are missing from the
     * result rather than reported with a count of zero.
     */
    suspend fun countUnseenByType(): List<EventCountByTypeRQ> {
        val db = Database.instance
        db.awaitReady() // ✅ must be ready before querying
        var query =
            "SELECT event_type as type,COUNT(*) as count FROM event WHERE seen_date IS NULL GROUP BY event_type"
        val database = db.getDatabase()!!
        return QueryResultMapper.queryEntities<EventCountByTypeRQ>(database, query)
    }


}
