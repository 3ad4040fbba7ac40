package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing captures String? as a runtime type Gson can read.
 */
class StringTypeToken : TypeToken<String?>()
