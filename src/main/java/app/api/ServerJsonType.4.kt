package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing TypeToken keeps the ServerJson type argument available to Gson at runtime.
 */
class ServerJsonType: TypeToken<ServerJson>()
