/*
 * Loads classes by name once and serves later lookups from a concurrent cache.
 */
package com.microsoft.clarity.q

private val classCache = java.util.concurrent.ConcurrentHashMap<String, Class<*>>()

internal fun loadClass(name: String): Class<*> {
    return classCache.getOrPut(name) { Class.forName(name) }
}
