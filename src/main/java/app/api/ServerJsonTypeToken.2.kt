package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing keeps ServerJson as the runtime type argument for Gson.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
