/*
 * Presents an enum constant array as a read-only list that finds elements by their ordinal rather
 * than by scanning. Each lookup reads the single slot at the constant's ordinal and compares by
 * identity. The array is held as given.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EntryList<T>, Serializable {

    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        return containsEntry(element)
    }

    fun containsEntry(element: T): Boolean {
        // An element counts only if that exact constant sits at its own ordinal slot. getOrNull
        // yields null for an ordinal past the end, so the check fails instead of throwing.
        return entries.getOrNull(element.ordinal) === element
    }

    override fun get(index: Int): T {
        // Out-of-range indexes throw with the index and size in the message.
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        return indexOfEntry(element)
    }

    fun indexOfEntry(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int {
        return lastIndexOfEntry(element)
    }

    fun lastIndexOfEntry(element: T): Int {
        // Reuses the ordinal lookup, so this always returns the same value as indexOf.
        return indexOfEntry(element)
    }

}
