package app.api

import com.google.gson.reflect.TypeToken

/**
 * A TypeToken subclass keeps String as its type argument for Gson.
 */
class StringTypeToken : TypeToken<String>()
