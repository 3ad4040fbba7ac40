package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass so Gson can read the String type argument at runtime.
 */
class StringTypeToken: TypeToken<String>() {}
