package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the String type so a quoted JSON body unwraps.
 */
internal class StringTypeToken : TypeToken<String>()
