package app.api

import com.google.gson.reflect.TypeToken

/**
 * A subclass keeps String? as Gson's runtime type despite erasure.
 */
class StringTypeToken : TypeToken<String?>()
