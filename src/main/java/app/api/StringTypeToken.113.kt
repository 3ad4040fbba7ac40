package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the String type to deserialize into.
 */
class StringTypeToken : TypeToken<String>()
