package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing captures String as the generic type Gson can read at runtime.
 */
class StringTypeToken : TypeToken<String>() {
}
