package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * A subclass captures the nullable ServerJson type for Gson at runtime.
 */
class ServerJsonTypeToken : TypeToken<ServerJson?>()
