package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as the type argument that Gson reads at runtime.
 */
class StringTypeToken : TypeToken<String>() {}
