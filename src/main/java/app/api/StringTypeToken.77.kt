package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the String type argument available to Gson at runtime.
 */
class StringTypeToken : TypeToken<String>()
