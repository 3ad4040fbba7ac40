package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing fixes String as the type argument readable at runtime.
 */
class StringTypeToken : TypeToken<String>()
