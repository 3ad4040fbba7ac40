package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Subclassing keeps ServerJson as a generic type Gson can read at runtime.
 */
class ServerJsonTypeToken : TypeToken <ServerJson>(){
}
