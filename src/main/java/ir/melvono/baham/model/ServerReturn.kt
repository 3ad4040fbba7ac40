/*
 * Receives the MID value from a server response. It is null when the response omits it.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ServerReturn : Serializable {
    @SerializedName("MID")
    var MID: String? = null

}
