package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass keeps ServerJson as a runtime type argument for Gson.
 */
private class ServerJsonTypeToken : TypeToken<ServerJson>()
