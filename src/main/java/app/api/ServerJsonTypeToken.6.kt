package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Non-generic TypeToken subclass for ServerJson parsing.
 * Subclassing TypeToken captures the generic type info needed by Gson at runtime.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>() {
}
