/*
 * Maps SQLite query results onto Kotlin objects by reflection, and reads the first column of a
 * result into a list of simple values. For classes annotated with @Table, getTableInfo builds
 * column metadata once per class, and toEntity uses it to fill an argument array for each row and
 * call the primary constructor. Classes without @Table go through toEntityWithoutTable, which
 * reads @ColumnIndex or @Column from the Java fields on every call. Both paths decode enums by
 * @SerializedName or by constant name, and parse any other type as JSON through Gson. Any error
 * stops reading, is reported through logQueryError, and the rows already built are returned.
 */
package app.database.schema

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.orm.annotation.Column
import ir.melvono.baham.data.database.orm.annotation.ColumnIndex
import ir.melvono.baham.data.database.orm.annotation.Table
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaType

object QueryResultMapper {

    // Column metadata per entity class, built once on first use
    private val cache = mutableMapOf<KClass<*>, CachedClassInfo>()

    private fun getTableInfo(kClass: KClass<*>): CachedClassInfo {
        return cache.getOrPut(kClass) {
            val tableAnn = kClass.findAnnotation<Table>()
                ?: throw IllegalArgumentException("Class $kClass must be annotated with @Table")
            val constructor = kClass.primaryConstructor
                ?: throw IllegalArgumentException("Class $kClass must have a primary constructor")

            // Collects @Column annotations placed on constructor parameters, keyed by parameter
            // name, to use when neither the field nor the property carries the annotation.
            val map = constructor.parameters.mapNotNull {
                if (it.name != null && it.findAnnotation<Column>() != null) {
                    it.name!! to it.findAnnotation<Column>()!!
                } else {
                    null
                }
            }.toMap()

            val columnInfos = kClass.declaredMemberProperties
                .mapNotNull { property ->

                    val colAnn = property.javaField?.getAnnotation(Column::class.java)
                        ?: property.findAnnotation<Column>() ?: map[property.name]
                    if (colAnn != null) {
                        CachedColumnInfo(property, colAnn.name, colAnn.index)
                    } else null
                }
            CachedClassInfo(tableAnn.name, columnInfos, constructor)
        }
    }

    /**
     * Each step has its own try, so a failure while reporting neither reaches the caller nor skips
     * the malformed-database check. That check matches "is malformed" without regard to case and
     * passes true to handleDatabaseError.
     */
    fun logQueryError(method: String, query: String, clazz: KClass<*>, e: Throwable) {
        try {
            AnalyticsLogger.logErrorWithMessage(
                "QueryResultMapper",
                method,
                "$method query=$query type=${clazz.qualifiedName}",
                e
            )
        } catch (_: Throwable) {
        }

        try {
            if (e is SQLiteException && e.message?.contains("is malformed", true) == true) {
                Database.instance.handleDatabaseError(e, true)
            }
        } catch (_: Throwable) {
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseEnum(value: String?, kClass: KClass<*>): Any? {
        // A null or empty cell gives null, not the first constant.
        if (value.isNullOrEmpty()) return null
        // enumConstants is null for a class that is not an enum, so the result is null.
        val enums = (kClass.java as Class<Enum<*>>).enumConstants ?: return null
        // Tries two passes. The first looks for an exact match on each constant's @SerializedName.
        // Only if none matches does the second compare constant names, ignoring case. Example:
        // with Active annotated @SerializedName("act"), the value "ACTIVE" fails the first pass
        // and matches Active in the second.
        return enums.find { enumValue ->
            val serializedNameValue = try {
                enumValue.javaClass.getField(enumValue.name)
                    .getAnnotation(SerializedName::class.java)?.value
            } catch (_: Exception) {
                null
            }
            serializedNameValue == value
        } ?: enums.find { it.name.equals(value, ignoreCase = true) }
    }

    /**
     * Version that takes a Class directly (from Java reflection)
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseEnumByClass(value: String?, enumClass: Class<*>): Any? {
        // Same lookup as parseEnum, except that the name fallback is case-sensitive: "active" does
        // not match ACTIVE here.
        if (value.isNullOrEmpty()) return null
        val enums = enumClass.enumConstants as? Array<Enum<*>> ?: return null
        return enums.find { enumValue ->
            val serializedNameValue = try {
                enumValue.javaClass.getField(enumValue.name)
                    .getAnnotation(SerializedName::class.java)?.value
            } catch (_: Exception) {
                null
            }
            serializedNameValue == value
        } ?: enums.find { it.name == value }
    }

    private fun fromJson2(json: String?, type: Type): Any? {
        // Returns null for a null or empty cell. Parse errors are logged and also give null, so a
        // bad JSON cell leaves that argument null instead of ending the query.
        if (json.isNullOrEmpty()) return null
        return try {
            val gson = GsonHolder.gson
            val typeToken = TypeToken.get(type)
            gson.fromJson(json, typeToken)
        } catch (e: Exception) {
            Log.e("QueryResultMapper", "JSON parse error", e)
            null
        }
    }

    /**
     * Lets callers that hold only a KClass<*> reach toEntity, through an unchecked cast.
     */
    fun queryEntities(kClass: KClass<*>, database: SQLiteDatabase, query: String): List<Any> =
        toEntity(kClass as KClass<Any>, database, query)

    inline fun <reified T : Any> queryEntities(database: SQLiteDatabase, query: String): List<T> =
        toEntity(T::class, database, query)

    /**
     * The first column of every row, read as [T] (for Boolean only 1 is true); a NULL cell gives
     * null. The cursor is always disposed.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> toBasicList(database: SQLiteDatabase, query: String): List<T> {
        val result = mutableListOf<T>()
        val cursor = database.queryFinalized(query)
        try {
            while (cursor.next()) {
                // Any T other than the listed types, String included, is read as text.
                result += (if (cursor.isNull(0)) null else when (T::class) {
                    Boolean::class -> cursor.intValue(0) == 1
                    Int::class -> cursor.intValue(0)
                    Long::class -> cursor.longValue(0)
                    Double::class -> cursor.doubleValue(0)
                    Float::class -> cursor.doubleValue(0).toFloat()
                    else -> cursor.stringValue(0)
                }) as T
            }
        } finally {
            cursor.dispose()
        }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> toEntity(clazz: KClass<T>, database: SQLiteDatabase, query: String): List<T> {
        // Classes without @Table are mapped field by field and never use the cache.
        val hasTable = clazz.annotations.any { it is Table }
        if (!hasTable) return toEntityWithoutTable(clazz, database, query)

        val cachedInfo = getTableInfo(clazz)
        val entities = mutableListOf<T>()
        var cursor: SQLiteCursor? = null

        try {
            cursor = database.queryFinalized(query)
            while (cursor?.next() == true) {
                // Sorting sets only the order in which columns are read. Each value still goes to
                // the slot given by its own index.
                val sorted = cachedInfo.columns.sortedBy { it.index }
                // A column's index is both the cursor column and the constructor argument slot, so
                // index n fills the nth parameter, and parameters without a column stay null.
                // Example: columns id at 0 and name at 2 with constructor (id, flags, name) give
                // [id, null, name]. An index at or past the parameter count throws, which ends the
                // query.
                val args = arrayOfNulls<Any>(cachedInfo.constructor.parameters.size)

                for (columnInfo in sorted) {
                    val columnIndex = columnInfo.index
                    val returnType = columnInfo.property.returnType

                    args[columnIndex] = when (returnType.classifier) {
                        String::class -> cursor.stringValue(columnIndex)
                        Int::class -> cursor.intValue(columnIndex)
                        Long::class -> cursor.longValue(columnIndex)
                        Double::class -> cursor.doubleValue(columnIndex)
                        Float::class -> cursor.doubleValue(columnIndex).toFloat()
                        Boolean::class -> cursor.intValue(columnIndex) == 1
                        // The cell is read as a long and passed to Date, which takes milliseconds
                        // since the epoch.
                        java.util.Date::class -> java.util.Date(cursor.longValue(columnIndex))
                        Byte::class -> cursor.intValue(columnIndex).toByte()
                        Short::class -> cursor.intValue(columnIndex).toShort()
                        else -> {
                            // Enum properties are stored as text. Any other type is read as JSON
                            // into the property's full generic type, so List<Foo> keeps its
                            // element type.
                            val classifier = returnType.classifier as? KClass<*>
                            if (classifier != null && classifier.isSubclassOf(Enum::class)) {
                                parseEnum(cursor.stringValue(columnIndex), classifier)
                            } else {
                                fromJson2(
                                    cursor.stringValue(columnIndex),
                                    returnType.javaType
                                )
                            }
                        }
                    }
                }
                // A null passed to a non-null parameter makes call throw. That lands in the catch
                // below and ends the loop.
                entities.add(cachedInfo.constructor.call(*args) as T)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            logQueryError("toEntity", query, clazz, e)
        } finally {
            cursor?.dispose()
        }

        return entities
    }

    /**
     * Used when the class has no @Table annotation.
     * Maps each field by the index of its @ColumnIndex or @Column annotation.
     */
    private fun <T : Any> toEntityWithoutTable(
        clazz: KClass<T>,
        database: SQLiteDatabase,
        query: String
    ): List<T> {
        val list: MutableList<T> = mutableListOf()
        var cursor: SQLiteCursor? = null
        try {
            cursor = database.queryFinalized(query)
            // An empty result returns an empty list before the constructor is checked, so a class
            // without a primary constructor only fails when rows exist.
            if (cursor?.next() == true) {
                val constructor = clazz.primaryConstructor
                    ?: throw IllegalArgumentException("Class $clazz must have a primary constructor")

                // The annotations are read from Java fields, so they must target the field. Fields
                // with neither annotation are skipped by the continue below, and @ColumnIndex wins
                // over @Column.
                val fields = clazz.java.declaredFields
                do {
                    val args = arrayOfNulls<Any>(constructor.parameters.size)

                    for (currField in fields) {
                        val columnIndex = currField.getAnnotation(ColumnIndex::class.java)?.index
                            ?: currField.getAnnotation(Column::class.java)?.index
                            ?: continue

                        // The primitive branches match only non-null Kotlin types. A nullable Int?
                        // field is java.lang.Integer, so it falls through to the JSON branch,
                        // where Gson parses text such as "5".
                        args[columnIndex] = when (currField.type) {
                            Int::class.javaPrimitiveType -> cursor.intValue(columnIndex)
                            Byte::class.javaPrimitiveType -> cursor.intValue(columnIndex).toByte()
                            Short::class.javaPrimitiveType -> cursor.intValue(columnIndex).toShort()

                            Long::class.javaPrimitiveType -> cursor.longValue(columnIndex)

                            Double::class.javaPrimitiveType -> cursor.doubleValue(columnIndex)

                            Float::class.javaPrimitiveType -> cursor.doubleValue(columnIndex).toFloat()

                            // The cell is read as text: "1" gives true, any other non-empty text
                            // gives false, and null or empty gives null.
                            Boolean::class.javaPrimitiveType ->
                                cursor.stringValue(columnIndex)?.takeIf { it.isNotEmpty() }
                                    ?.let { it == "1" }

                            // Non-primitive types
                            else -> when {
                                // Expects epoch milliseconds as decimal text. Non-numeric text
                                // throws NumberFormatException, which ends the query.
                                java.util.Date::class.java.isAssignableFrom(currField.type) ->
                                    cursor.stringValue(columnIndex)?.takeIf { it.isNotEmpty() }
                                        ?.let { java.util.Date(it.toLong()) }

                                currField.type == String::class.java ->
                                    cursor.stringValue(columnIndex)

                                currField.type.isEnum -> {
                                    parseEnumByClass(cursor.stringValue(columnIndex), currField.type)
                                }

                                else ->
                                    fromJson2(
                                        cursor.stringValue(columnIndex),
                                        currField.genericType
                                    )
                            }
                        }
                    }

                    // Arguments are again placed by column index, so the same rule as in toEntity
                    // applies: index n fills the nth constructor parameter.
                    val entity = constructor.call(*args)
                    list.add(entity)
                } while (cursor.next())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            logQueryError("toEntityWithoutTable", query, clazz, e)
        } finally {
            // The cursor is disposed whether mapping finished, failed, or never started.
            cursor?.dispose()
        }
        return list
    }

}
