package app.api

import com.google.gson.reflect.TypeToken

/**
 * The subclass lets Gson read the String type argument at runtime.
 */
class StringTypeToken : TypeToken<String>()
