package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the String type available to Gson at runtime.
 */
internal class StringTypeToken : TypeToken<String?>()
