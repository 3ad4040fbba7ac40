package storage

import java.util.concurrent.ConcurrentHashMap

/** Values kept in memory for the running process, by table and key; one store per account slot. */
class Storage private constructor() {
    private val tables = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    fun put(table: String, key: String, value: Any) {
        tables.getOrPut(table) { ConcurrentHashMap() }[key] = value
    }

    companion object {
        const val DOWNLOAD_PROGRESS = "download_progress"
        private val stores = ConcurrentHashMap<Int, Storage>()

        @JvmStatic
        fun getInstance(slot: Int): Storage = stores.getOrPut(slot) { Storage() }
    }
}
