package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the nullable String type through getType().
 */
class StringTypeToken : TypeToken<String?>()
