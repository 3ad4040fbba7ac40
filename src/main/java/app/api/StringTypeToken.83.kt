package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures the String type for Gson despite generic erasure.
 */
internal class StringTypeToken : TypeToken<String>()
