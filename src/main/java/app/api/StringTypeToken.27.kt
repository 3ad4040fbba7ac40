package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as the Gson type argument.
 */
class StringTypeToken : TypeToken<String>()
