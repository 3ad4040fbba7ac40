package app.api

import com.google.gson.reflect.TypeToken

/**
 * Reusable Gson type token for String, matching the inline TypeToken object.
 */
class StringTypeToken : TypeToken<String>() {}
