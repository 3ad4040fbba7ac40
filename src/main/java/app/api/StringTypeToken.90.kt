package app.api

import com.google.gson.reflect.TypeToken

/**
 * Type token to get the type for Gson Conversion.
 */
internal class StringTypeToken : TypeToken<String?>() {



}
