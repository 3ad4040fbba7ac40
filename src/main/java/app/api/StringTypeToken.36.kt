package app.api

import com.google.gson.reflect.TypeToken

/**
 * Reusable token for deserializing a JSON value as a String.
 */
class StringTypeToken : TypeToken<String>()
