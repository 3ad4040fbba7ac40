package app.api

import com.google.gson.reflect.TypeToken

/**
 * Token for reading a JSON string value as a Kotlin String.
 */
class StringTypeToken : TypeToken<String>()
