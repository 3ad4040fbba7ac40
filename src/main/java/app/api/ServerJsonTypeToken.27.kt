package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing TypeToken keeps ServerJson readable as the type argument at runtime.
 */
internal class ServerJsonTypeToken : TypeToken<ServerJson>()
