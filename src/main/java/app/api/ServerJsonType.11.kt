package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Captures the ServerJson type for Gson calls taking a Type.
 */
class ServerJsonType : TypeToken<ServerJson>()
