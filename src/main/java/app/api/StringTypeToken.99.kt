package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as a generic type argument that Gson can read.
 */
class StringTypeToken : TypeToken<String>()
