package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing keeps the ServerJson type argument available to Gson at runtime.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>() {
}
