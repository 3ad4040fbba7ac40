/*
 * Builds GiftPocketApi delegates for longs, strings and string arrays. Each pairs the caller's
 * load and store lambdas with an emptiness rule, so non-positive longs, blank strings and empty
 * arrays count as missing and give way to the default.
 */
package app.preferences

import app.api.GsonHolder

fun createLongCache(
    load: () -> Long,
    store: (Long) -> Unit,
    default: () -> Long
): GiftPocketApi<Long> =
    GiftPocketApi(default, Long::isNonPositive, load, store)

/**
 * Zero and negative values count as empty, so a stored -1 makes a read return the default.
 */
fun Long.isNonPositive(): Boolean = this <= 0

fun createStringCache(
    load: () -> String,
    store: (String) -> Unit,
    default: () -> String
): GiftPocketApi<String> =
    GiftPocketApi(default, String::isBlank, load, store)

// Stores the array as a JSON string.
fun createStringArrayCache(
    load: () -> String,
    store: (String) -> Unit,
    default: () -> Array<String>
): GiftPocketApi<Array<String>> =
    GiftPocketApi(
        default,
        Array<String>::isEmpty,
        { loadStringArray(load) },
        { saveStringArray(store, it) }
    )

/**
 * Blank stored text yields null without calling Gson, and the delegate then uses the default;
 * malformed JSON throws into getValue's catch.
 */
private fun loadStringArray(load: () -> String): Array<String>? =
    load.invoke().takeUnless(String::isBlank)?.let { GsonHolder.gson.fromJson(it, Array<String>::class.java) }

/**
 * The array is written as JSON text; empty arrays never arrive here because setValue rejects them
 * first.
 */
private fun saveStringArray(store: (String) -> Unit, value: Array<String>) {
    store(GsonHolder.gson.toJson(value))
}
