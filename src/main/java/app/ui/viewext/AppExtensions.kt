/*
 * Extension helpers for lists, cursors, error messages, fragment transactions and URL strings. The
 * cursor readers find a column by name. The read*Safe ones turn an empty name or any exception
 * into null. The readNullable* ones return null only for an SQL NULL and let a missing column
 * throw. mapRows visits the rows from the first one and collects each result of transform.
 * toErrorMessage builds its messages through getStringRes. What setMaxLifecycleSafe checks and
 * throws depends on DebugFlags.DEBUG.
 */
package app.ui.viewext

import android.database.Cursor
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import app.helpers.DebugFlags
import errors.ApiException2
import errors.CancelException
import errors.ValueException
import app.api.GsonHolder
import ir.melvono.baham.R
import ir.melvono.baham.model.ServerJson
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Appends the [items] whose id is not yet present in this list.
 */
inline fun <T, K> MutableList<T>.addAllDistinctById(
    items: List<T>,
    idSelector: (T) -> K
): MutableList<T> {
    // The ids already in the list fill the set first, so add returning false drops items already
    // present and repeats within items. For example, ids [1,2] plus items with ids [2,3,3] append
    // only the first item with id 3.
    val existingIds = this.map(idSelector).toHashSet()
    for (item in items) {
        if (existingIds.add(idSelector(item))) {
            this.add(item)
        }
    }
    return this
}

fun Cursor.readIntSafe(col: String): Int? {
    return try {
        // An empty name returns null before any lookup. A missing column makes
        // getColumnIndexOrThrow throw, and the catch turns that into null.
        if (col.isEmpty()) null else getInt(getColumnIndexOrThrow(col))
    } catch (_: Exception) {
        null
    }
}

fun Cursor.readLongSafe(col: String): Long? {
    return try {
        if (col.isEmpty()) null else getLong(getColumnIndexOrThrow(col))
    } catch (_: Exception) {
        null
    }
}

fun Cursor.readStringSafe(col: String): String? {
    return try {
        if (col.isEmpty()) null else getString(getColumnIndexOrThrow(col))
    } catch (_: Exception) {
        null
    }
}

inline fun <T> Cursor.mapRows(transform: Cursor.() -> T): ArrayList<T> {
    val list = ArrayList<T>()
    // A closed cursor, or one with no rows, yields an empty list.
    if (!isClosed && moveToFirst()) {
        do {
            list.add(transform())
        } while (moveToNext())
    }
    return list
}

fun Cursor.readNullableInt(col: String): Int? {
    // Unlike readIntSafe, a missing column throws here. Only a NULL value gives null.
    val idx = getColumnIndexOrThrow(col)
    return if (isNull(idx)) null else getInt(idx)
}

fun Cursor.readNullableString(col: String): String? {
    val idx = getColumnIndexOrThrow(col)
    return if (isNull(idx)) null else getString(idx)
}

/**
 * Maps an exception to a user-facing error message.
 */
fun Exception.toErrorMessage(): String = when (this) {
    is ApiException2 -> {
        // A null or empty API message falls back to the generic string. Otherwise the message is
        // parsed as a ServerJson body, and its str field is shown.
        val msg = message
        if (msg.isNullOrEmpty()) getStringRes(R.string.error_api)
        else GsonHolder.gson.fromJson(msg, ServerJson::class.java).str!!
    }
    is CancelException -> getStringRes(R.string.error_cancel)
    is ValueException -> message ?: getStringRes(R.string.error_api)
    else -> getStringRes(R.string.error_api)
}

fun FragmentTransaction.setMaxLifecycleSafe(fragment: Fragment, state: Lifecycle.State) = apply {
    // Outside debug builds, a fragment that is not added, is detached or is being removed is
    // skipped, and the transaction is left unchanged. In debug builds the call goes straight to
    // setMaxLifecycle.
    if (!DebugFlags.DEBUG) {
        if (!fragment.isAdded || fragment.isDetached || fragment.isRemoving) {
            return@apply
        }
    }
    try {
        setMaxLifecycle(fragment, state)
    } catch (e: IllegalArgumentException) {
        // A rejected state is only printed outside debug builds, but it is rethrown in debug
        // builds.
        if (!DebugFlags.DEBUG) e.printStackTrace() else throw e
    }
}

/**
 * URL-encodes this string using UTF-8, returning it unchanged on any failure.
 */
fun String?.urlEncode(): String? {
    return try {
        URLEncoder.encode(this, "UTF-8")
    } catch (_: Exception) {
        this
    }
}

fun String?.urlDecode(): String? {
    return try {
        // As in urlEncode, a failure returns the input as is. For example, a trailing lone percent
        // sign makes decode throw.
        URLDecoder.decode(this, "UTF-8")
    } catch (_: Exception) {
        this
    }
}
