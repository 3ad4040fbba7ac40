/*
 * Pairs a reflected property with its column name and position.
 */
package app.database.schema

import kotlin.reflect.KProperty1

data class CachedColumnInfo(
    val property: KProperty1<*, *>,
    val columnName: String,
    val index: Int
)
