package app.sync

/** A map that keeps only the [maxSize] most recently used keys, dropping the least recently used. */
class RecentKeyMap(private val maxSize: Int) : LinkedHashMap<String, Long>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean = size > maxSize
}
