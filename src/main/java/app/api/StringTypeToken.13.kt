package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass so Gson can read the nullable String type at runtime.
 */
class StringTypeToken : TypeToken<String?>()
