package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing TypeToken keeps ServerJson available at runtime as its type argument.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
