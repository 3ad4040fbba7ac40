package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the String type for deserialization.
 */
class StringTypeToken : TypeToken<String>()
