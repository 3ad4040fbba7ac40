package app.api

import com.google.gson.reflect.TypeToken

/**
 * The subclass records String as the target type for Gson.
 */
class StringTypeToken : TypeToken<String>()
