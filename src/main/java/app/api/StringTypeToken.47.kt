package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken lets Gson read the String type at runtime.
 */
class StringTypeToken : TypeToken<String>()
