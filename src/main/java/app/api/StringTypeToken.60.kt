package app.api

import com.google.gson.reflect.TypeToken

/**
 * Lets Gson decode a JSON body directly into a String.
 */
class StringTypeToken : TypeToken<String>()
