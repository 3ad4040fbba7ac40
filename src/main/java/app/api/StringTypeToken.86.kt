package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclass keeps String as the runtime type handed to Gson.
 */
class StringTypeToken : TypeToken<String>()
