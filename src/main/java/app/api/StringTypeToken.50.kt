package app.api

import com.google.gson.reflect.TypeToken

/**
 * Keeps the String type at runtime for Gson lookups that need a Type.
 */
class StringTypeToken : TypeToken<String>() {
}
