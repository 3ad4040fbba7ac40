package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * This subclass keeps the ServerJson? type argument visible to Gson at runtime.
 */
class ServerJsonType : TypeToken<ServerJson?>()
