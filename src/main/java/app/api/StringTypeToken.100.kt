package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps String as a type argument readable at runtime.
 */
class StringTypeToken: TypeToken<String>() {}
