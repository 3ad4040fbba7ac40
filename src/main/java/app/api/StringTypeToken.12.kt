package app.api

import com.google.gson.reflect.TypeToken

/**
 * A subclass keeps the String type argument for Gson to read at runtime.
 */
class StringTypeToken : TypeToken<String>()
