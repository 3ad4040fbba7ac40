/*
 * Wraps an enum constant array in an EntryList backed by EnumEntriesList.
 */
package app.enums

public fun <T> enumEntries(entries: Array<T>): EntryList<T> where T : Enum<T> = EnumEntriesList(entries)
