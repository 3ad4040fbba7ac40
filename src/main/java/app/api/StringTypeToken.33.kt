package app.api

import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps String as Gson's type argument at runtime.
 */
class StringTypeToken : TypeToken<String>()
