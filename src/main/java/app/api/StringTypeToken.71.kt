package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as the generic type, so Gson can read it.
 */
class StringTypeToken : TypeToken<String>()
