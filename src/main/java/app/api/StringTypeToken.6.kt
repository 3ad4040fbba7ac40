package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures the String type for Gson, which ignores Kotlin nullability.
 */
class StringTypeToken : TypeToken<String?>()
