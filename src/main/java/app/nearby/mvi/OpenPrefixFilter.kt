/*
 * Maps any string starting with "open" to null and returns every other string unchanged.
 */
package app.nearby.mvi

fun String.nullIfOpen() = if (startsWith("open")) null else this
