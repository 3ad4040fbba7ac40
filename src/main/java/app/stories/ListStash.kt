/*
 * Passes an ArrayList between callers by a random UUID token: storeList files it under the shared
 * lock and returns the token, and takeList later hands it back under the same lock.
 */
package app.stories

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID

object ListStash {
    private val lock = Any()

    private val listsByToken = LruListMap()

    fun storeList(list: ArrayList<Any>): String {
        val token = UUID.randomUUID().toString()
        synchronized(lock) {
            listsByToken[token] = list
        }
        return token
    }

    fun takeList(token: String?): ArrayList<Any> {
        synchronized(lock) {
            if (token == null) return ArrayList()
            // Removing the entry makes each token single-use, and an unknown or evicted token
            // yields a fresh empty list rather than null.
            return listsByToken.remove(token) ?: ArrayList()
        }
    }
}

// Access-ordered map that keeps at most five lists, dropping the least recently used one
private open class LruListMap : LinkedHashMap<String, ArrayList<Any>>(16, 0.75f, true) {

    protected override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ArrayList<Any>>?) = size > 5
}
