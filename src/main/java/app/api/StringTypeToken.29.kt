package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing captures String? as the generic type for Gson.
 */
class StringTypeToken : TypeToken<String?>()
