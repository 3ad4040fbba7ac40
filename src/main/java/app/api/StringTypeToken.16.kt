package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the generic String type available to Gson at runtime.
 */
class StringTypeToken : TypeToken<String?>()
