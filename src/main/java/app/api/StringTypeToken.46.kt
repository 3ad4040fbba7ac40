package app.api

import com.google.gson.reflect.TypeToken

/**
 * Named TypeToken subclass that captures String as the type argument for Gson.
 */
class StringTypeToken : TypeToken<String>()
