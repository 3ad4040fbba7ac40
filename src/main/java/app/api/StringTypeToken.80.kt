package app.api

import com.google.gson.reflect.TypeToken

/**
 * The subclass captures String as the type argument TypeToken reads at runtime.
 */
class StringTypeToken : TypeToken<String>()
