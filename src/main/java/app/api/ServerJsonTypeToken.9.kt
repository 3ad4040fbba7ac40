package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Captures ServerJson as a Gson Type for parsing.
 */
internal class ServerJsonTypeToken : TypeToken<ServerJson>()
