package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * This subclass keeps ServerJson as a runtime type, so Gson can read it.
 */
internal class ServerJsonTypeToken : TypeToken<ServerJson>()
