/*
 * Holds one shared in-memory cookie map for OkHttp. Saving keys each cookie by domain, path and
 * name, so a repeat replaces the old one. Loading returns the unexpired cookies that match the
 * URL, and all access locks on the map itself.
 */
package app.api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object CookieStore {

    private val cookies: HashMap<String, Cookie> = HashMap()

    class CookieJarImpl : CookieJar {
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val result = ArrayList<Cookie>()
            try {
                synchronized(getCookies()) {
                    for ((_, v) in getCookies()) {
                        val expiresAt = v.expiresAt
                        // Expired entries are skipped here but never removed, so they stay in the
                        // map until clearCookies runs.
                        if (expiresAt > System.currentTimeMillis() && v.matches(url)) {
                            result.add(v)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            try {
                synchronized(getCookies()) {
                    for (item in cookies) {
                        item?.let {
                            getCookies()["${it.domain}|${it.path}|${it.name}"] = it
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getCookieJar(): CookieJar {
        // Every new jar starts empty, so asking for a second jar drops the cookies the first one
        // saved.
        clearCookies()
        return CookieJarImpl()
    }

    fun getCookies(): HashMap<String, Cookie> {
        return cookies
    }

    fun clearCookies() {
        synchronized(cookies) {
            cookies.clear()
        }
    }
}
