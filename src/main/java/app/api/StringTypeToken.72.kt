package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gson [TypeToken] for `String` results.
 */
class StringTypeToken : TypeToken<String>()
