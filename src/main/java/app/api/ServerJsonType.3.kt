package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Captures ServerJson as a reflected Type for Gson deserialization.
 */
class ServerJsonType : TypeToken<ServerJson>()
