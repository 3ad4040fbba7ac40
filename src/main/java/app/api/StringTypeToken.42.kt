package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as a runtime Type for Gson.
 */
class StringTypeToken : TypeToken<String>()
