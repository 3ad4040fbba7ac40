package app.api

import com.google.gson.reflect.TypeToken

/**
 * Keeps the String type at runtime so Gson can read it.
 */
class StringTypeToken : TypeToken<String>()
