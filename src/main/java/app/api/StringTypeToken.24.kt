package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for decoding a reply as a String.
 */
class StringTypeToken : TypeToken<String>()
