package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the String target type for parsing the reply body.
 */
class StringTypeToken : TypeToken<String>()
