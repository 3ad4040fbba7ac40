/*
 * Gson-mapped serializable list of reactions, read from the reactions key, plus a nullable
 * last_update value.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MessageReactions : Serializable {

    @Expose
    @SerializedName("reactions")
    var results: ArrayList<Reaction> = ArrayList()

    @Expose
    @SerializedName("last_update")
    var lastUpdate: Long? = null
}
