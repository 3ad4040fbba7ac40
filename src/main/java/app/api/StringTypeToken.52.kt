package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for reading a plain String.
 */
class StringTypeToken : TypeToken<String>() {}
