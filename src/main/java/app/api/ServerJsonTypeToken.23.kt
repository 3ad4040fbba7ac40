package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * A named TypeToken subclass keeps the generic ServerJson type available at runtime.
 */
internal class ServerJsonTypeToken : TypeToken<ServerJson>()
