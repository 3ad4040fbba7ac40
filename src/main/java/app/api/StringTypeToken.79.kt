package app.api

import com.google.gson.reflect.TypeToken

/**
 * Type token for parsing a JSON value as a [String].
 */
internal class StringTypeToken : TypeToken<String>()
