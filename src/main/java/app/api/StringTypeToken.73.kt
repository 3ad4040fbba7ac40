package app.api

import com.google.gson.reflect.TypeToken

/**
 * Lets Gson parse a response into the String type.
 */
class StringTypeToken : TypeToken<String>()
