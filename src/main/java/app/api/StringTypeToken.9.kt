package app.api

import com.google.gson.reflect.TypeToken

/**
 * Lets Gson decode a body as a single String.
 */
class StringTypeToken : TypeToken<String>()
