package app.api

import com.google.gson.reflect.TypeToken

/**
 * The anonymous subclass keeps the String? type argument available to Gson at runtime.
 */
internal class StringTypeToken : TypeToken<String?>() {}
