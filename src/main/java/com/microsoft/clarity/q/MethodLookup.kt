/*
 * Returns a getter that resolves a declared method by reflection on its first call, caches it
 * under its class and method name, and marks it accessible.
 */
package com.microsoft.clarity.q

import java.lang.reflect.Method

/**
 * This is a plain HashMap, so every read and write goes through synchronized(methodCache).
 */
private val methodCache = HashMap<Pair<String, String>, Method>()

// Resolves a declared method once, caches it and makes it accessible.
internal fun methodLookup(cls: String, name: String, types: Array<Class<*>>): () -> Method =
    {
        val key = Pair(cls, name)
        synchronized(methodCache) {
            // The key is class and method name only; the types array matters just for the first
            // lookup of that key.
            if (methodCache[key] == null) {
                methodCache[key] = loadClass(cls).getDeclaredMethod(name, *types)
                methodCache[key]!!.isAccessible = true
            }
            methodCache[key]!!
        }
    }
