package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the String? type argument available to Gson despite erasure.
 */
class StringTypeToken : TypeToken<String?>()
