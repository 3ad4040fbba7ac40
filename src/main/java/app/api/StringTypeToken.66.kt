package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as the token's type at runtime.
 */
internal class StringTypeToken : TypeToken<String>()
