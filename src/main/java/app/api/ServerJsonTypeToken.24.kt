package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Keeps the ServerJson type available at runtime for Gson deserialisation.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
