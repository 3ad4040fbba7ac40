package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as the type argument for Gson.
 */
class StringTypeToken : TypeToken<String>()
