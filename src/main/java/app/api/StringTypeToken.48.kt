package app.api

import com.google.gson.reflect.TypeToken

/**
 * Keeps String as a runtime generic type for Gson.
 */
class StringTypeToken : TypeToken<String>()
