package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the String type argument readable by Gson at runtime.
 */
class StringTypeToken : TypeToken<String>()
