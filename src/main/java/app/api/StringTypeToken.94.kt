package app.api

import com.google.gson.reflect.TypeToken

/**
 * Reusable type token for String values.
 */
class StringTypeToken:TypeToken<String>()
