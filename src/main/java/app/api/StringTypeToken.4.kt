package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures String as a Gson type token through an anonymous subclass.
 */
private class StringTypeToken : TypeToken<String>()
