package app.api

import com.google.gson.reflect.TypeToken

/**
 * Reusable type token for reading a JSON value as a String.
 */
class StringTypeToken:TypeToken<String>()
