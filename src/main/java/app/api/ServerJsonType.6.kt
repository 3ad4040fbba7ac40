package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass keeps the ServerJson? type argument at runtime for Gson.
 */
class ServerJsonType : TypeToken<ServerJson?>()
