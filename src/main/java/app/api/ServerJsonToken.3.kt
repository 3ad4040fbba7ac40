package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass keeps ServerJson as a type argument for Gson.
 */
internal class ServerJsonToken : TypeToken<ServerJson>()
