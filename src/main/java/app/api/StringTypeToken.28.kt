package app.api

import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps String as the type argument Gson reads.
 */
class StringTypeToken : TypeToken<String>()
