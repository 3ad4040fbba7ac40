package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures String as a Gson type for type-token based parsing.
 */
class StringTypeToken : TypeToken<String>()
