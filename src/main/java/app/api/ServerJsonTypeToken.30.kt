package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing TypeToken keeps ServerJson's type available to Gson at runtime.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
