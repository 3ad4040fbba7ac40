package app.api

import com.google.gson.reflect.TypeToken

/**
 * Type token for parsing a plain string payload
 */
class StringTypeToken : TypeToken<String>()
