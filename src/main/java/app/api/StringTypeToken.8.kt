package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing lets Gson read the String type argument at runtime.
 */
class StringTypeToken: TypeToken<String>() {
}
