package app.api

import com.google.gson.reflect.TypeToken

/**
 * A subclass keeps String as the type argument for Gson.
 */
class StringTypeToken : TypeToken<String>() {
}
