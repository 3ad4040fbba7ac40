package app.api

import com.google.gson.reflect.TypeToken

/** Gson type token for a plain [String]. */
private class StringTypeToken : TypeToken<String>()
