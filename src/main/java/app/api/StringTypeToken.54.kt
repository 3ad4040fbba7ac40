package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass keeps the String type argument available to Gson at runtime.
 */
class StringTypeToken :TypeToken<String>()
