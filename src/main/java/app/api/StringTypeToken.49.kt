package app.api

import com.google.gson.reflect.TypeToken

/**
 * Named token that captures the String type for Gson deserialization.
 */
class StringTypeToken : TypeToken<String>()
