/*
 * Gson TypeToken subclass capturing ServerJson as a full type for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

class ServerJsonTypeToken : TypeToken<ServerJson>() {
}
