/*
 * Payload pairing a stanza id with a distruct value, mapped by Gson under the same JSON keys and
 * also Java-serializable.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SeenBody(
    @SerializedName("distruct")
    @Expose
    val distruct: Int,
    @SerializedName("stanzaId")
    @Expose
    val stanzaId: String
) : Serializable {

}
