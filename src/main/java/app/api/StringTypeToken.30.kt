package app.api

import com.google.gson.reflect.TypeToken

/**
 * This subclass keeps the nullable String type visible to Gson at runtime.
 */
class StringTypeToken : TypeToken<String?>()
