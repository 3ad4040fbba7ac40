package app.api

import com.google.gson.reflect.TypeToken

/**
 * This gives Gson a reusable type token for a nullable String.
 */
internal class StringTypeToken : TypeToken<String?>()
