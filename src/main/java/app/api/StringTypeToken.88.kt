package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gson token for decoding a response body as a JSON string.
 */
class StringTypeToken : TypeToken<String>()
