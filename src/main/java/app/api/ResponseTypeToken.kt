package app.api

import com.google.gson.reflect.TypeToken

/**
 * Representation of the Json TypeToken structure
 */
class ResponseTypeToken : TypeToken<Any>()
