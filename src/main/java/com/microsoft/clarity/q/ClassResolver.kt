package com.microsoft.clarity.q

/**
 * Each name is resolved by Class.forName once and cached, so repeated lookups skip reflection.
 */
internal fun loadClass(name: String): Class<*> {
    return MediaListCallback.classCache.getOrPut(name) { Class.forName(name) }
}
