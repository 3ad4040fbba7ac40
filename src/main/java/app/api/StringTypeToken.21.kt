package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures String as a Gson TypeToken where a reflective Type is needed.
 */
class StringTypeToken : TypeToken<String>()
