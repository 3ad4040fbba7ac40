package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures String as a Gson target type.
 */
class StringTypeToken : TypeToken<String>()
