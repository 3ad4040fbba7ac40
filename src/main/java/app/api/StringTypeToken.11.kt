package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing captures String as a runtime type that Gson's fromJson can use.
 */
class StringTypeToken : TypeToken<String>()
