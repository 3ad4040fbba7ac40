package app.database.schema

import kotlin.reflect.KFunction

/**
 * Cached class structure info
 */
data class CachedClassInfo(
    val tableName: String,
    val columns: List<CachedColumnInfo>,
    val constructor: KFunction<*>
)
