package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass keeps ServerJson's type for Gson at runtime despite erasure.
 */
class ServerJsonToken : TypeToken<ServerJson>()
