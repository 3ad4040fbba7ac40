package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing fixes the type argument so Gson reads String at runtime.
 */
class StringTypeToken : TypeToken<String>() {
}
