package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the String type argument available at runtime for Gson.
 */
class StringTypeToken:TypeToken<String>()
