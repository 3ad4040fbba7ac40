package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Captures ServerJson as a full generic type for Gson parsing.
 */
class ServerJsonToken: TypeToken<ServerJson>()
