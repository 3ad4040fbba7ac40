package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * A subclass keeps ServerJson as a runtime type argument for Gson.
 */
class ServerJsonTypeToken : TypeToken<ServerJson?>()
