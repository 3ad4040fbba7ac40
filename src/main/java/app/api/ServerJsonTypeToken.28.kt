package app.api

import com.google.gson.reflect.TypeToken
import comment.DataDto

/**
 * Subclassing keeps the DataDto type argument available to Gson at runtime.
 */
class  ServerJsonTypeToken : TypeToken<DataDto>()
