package app.api

import com.google.gson.reflect.TypeToken

/**
 * Reusable type token for String, matching the inline token above.
 */
class StringTypeToken : TypeToken<String>()
