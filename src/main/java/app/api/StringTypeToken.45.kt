package app.api

import com.google.gson.reflect.TypeToken

/**
 * This subclass lets Gson read String as the target type at runtime.
 */
class StringTypeToken : TypeToken<String>() { }
