package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass keeps the ServerJson type argument available to Gson at runtime.
 */
internal class ServerJsonTypeToken : TypeToken<ServerJson>()
