package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures the nullable String type for Gson despite runtime type erasure.
 */
internal class StringTypeToken : TypeToken<String?>() {}
