package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures the nullable String type for Gson, like the inline anonymous token.
 */
class StringTypeToken: TypeToken<String?>()
