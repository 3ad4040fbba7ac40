package app.enums

/** The entries of an enum class as a read-only list, in ordinal order. */
interface EntryList<E : Enum<E>> : List<E>
