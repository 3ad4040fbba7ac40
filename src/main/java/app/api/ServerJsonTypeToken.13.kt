package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing keeps ServerJson as the type argument Gson reads at runtime.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
