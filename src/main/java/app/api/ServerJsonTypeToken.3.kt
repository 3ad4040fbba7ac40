package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass keeps ServerJson as a runtime generic type for Gson.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
