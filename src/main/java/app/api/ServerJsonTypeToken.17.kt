package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * A named subclass keeps the ServerJson type argument readable at runtime for Gson.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
