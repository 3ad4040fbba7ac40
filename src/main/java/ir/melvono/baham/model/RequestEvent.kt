/*
 * Wraps one call result as a single-entry map from the call name to FNName(ok, errorMessage);
 * toString renders that map as JSON.
 */
package ir.melvono.baham.model

import app.api.GsonHolder
import java.io.Serializable

class RequestEvent(
    val fnname: String,
    val ok: Boolean,
    val errorMessage: String? = null
) : Serializable {

    var params: HashMap<String, FNName>?

    override fun toString(): String {
        return GsonHolder.gson.toJson(params)
    }

    init {
        val temp: HashMap<String, FNName> = HashMap()
        temp[fnname] = FNName(ok, errorMessage)
        params = temp
    }
}
