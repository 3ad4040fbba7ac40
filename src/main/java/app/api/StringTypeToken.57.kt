package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String? as a runtime Type that Gson can read.
 */
class StringTypeToken : TypeToken<String?>()
