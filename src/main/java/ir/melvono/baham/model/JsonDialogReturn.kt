/*
 * Serializable Gson object carrying only an optional MID string read from the "MID" key.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class JsonDialogReturn :  Serializable {
    @SerializedName("MID")
    @Expose
    var MID: String? = null
}
