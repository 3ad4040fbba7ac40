package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * A concrete subclass keeps the ServerJson type argument available to Gson at runtime.
 */
class ServerJsonToken: TypeToken<ServerJson>()
