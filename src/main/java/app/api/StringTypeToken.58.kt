package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gson type token that carries String as the runtime type.
 */
class StringTypeToken : TypeToken<String>()
