package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing lets TypeToken capture String as its type argument.
 */
class StringTypeToken : TypeToken<String>()
