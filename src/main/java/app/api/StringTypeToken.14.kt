package app.api

import com.google.gson.reflect.TypeToken

/**
 * Captures String as a Gson type.
 */
class StringTypeToken : TypeToken<String>() {
}
