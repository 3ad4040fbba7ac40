package app.api

import com.google.gson.reflect.TypeToken
import comment.DataDto

/**
 * Captures DataDto as a runtime type for Gson to deserialize into.
 */
class ResponseTypeToken : TypeToken<DataDto>()
