package app.api

import com.google.gson.reflect.TypeToken

/**
 * A named subclass that fixes String as the type argument for Gson.
 */
class StringTypeToken : TypeToken<String>() {

}
