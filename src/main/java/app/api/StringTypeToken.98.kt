package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing captures String as a runtime type for Gson deserialization.
 */
class StringTypeToken : TypeToken<String>()
