package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassed so Gson gets the String? type at runtime despite erasure.
 */
class StringTypeToken : TypeToken<String?>()
