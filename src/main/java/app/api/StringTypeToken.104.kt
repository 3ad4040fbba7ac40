package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gson target type that reads a response body as a nullable String.
 */
class StringTypeToken : TypeToken<String?>()
