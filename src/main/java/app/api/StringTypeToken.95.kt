package app.api

import com.google.gson.reflect.TypeToken

/**
 * The subclass fixes String as the captured type argument for Gson.
 */
class StringTypeToken : TypeToken<String>()
