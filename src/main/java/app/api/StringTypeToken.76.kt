package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass captures String as the type argument for Gson deserialization.
 */
class StringTypeToken : TypeToken<String>()
