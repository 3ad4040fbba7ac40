package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass so Gson keeps the String type at runtime.
 */
class StringTypeToken : TypeToken<String>()
