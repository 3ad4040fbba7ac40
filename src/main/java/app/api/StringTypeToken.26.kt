package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing lets Gson's TypeToken capture the String type argument.
 */
open class StringTypeToken : TypeToken<String>() { }
