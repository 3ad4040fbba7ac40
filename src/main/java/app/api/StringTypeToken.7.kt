package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass fixes the type argument so Gson receives a nullable String type.
 */
class StringTypeToken : TypeToken<String?>()
