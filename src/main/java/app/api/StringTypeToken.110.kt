package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps String as Gson's runtime type argument.
 */
class StringTypeToken : TypeToken<String>()
