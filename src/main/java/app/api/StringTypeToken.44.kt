package app.api

import com.google.gson.reflect.TypeToken

/**
 * Concrete subclass, so Gson can read the String? type argument at runtime.
 */
internal class StringTypeToken : TypeToken<String?>()
