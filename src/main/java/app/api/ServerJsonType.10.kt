package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Keeps the ServerJson generic type for Gson.
 */
class ServerJsonType : TypeToken<ServerJson>()
