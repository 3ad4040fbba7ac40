package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures the String? type so Gson can read a JSON string.
 */
internal class StringTypeToken : TypeToken<String?>()
