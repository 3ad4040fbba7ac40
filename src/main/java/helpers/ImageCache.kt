package helpers

import android.graphics.Bitmap
import android.util.LruCache

/** Bitmaps already loaded, by url, kept in memory up to an eighth of the heap. */
object ImageCache {
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    fun get(url: String): Bitmap? = cache.get(url)

    /** Keeps [bitmap] under [url] and gives it back; a null bitmap is not kept. */
    fun put(url: String, bitmap: Bitmap?): Bitmap? {
        if (bitmap != null) cache.put(url, bitmap)
        return bitmap
    }

    /** Drops every kept bitmap, as when the heap runs low. */
    fun clear() = cache.evictAll()
}
