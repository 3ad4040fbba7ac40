package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing keeps ServerJson in the generic signature for Gson to read.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
