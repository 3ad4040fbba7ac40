/*
 * Gson response that holds two emoji lists, read from the JSON keys all and allowed.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AllEmojisResponse:Serializable {

    @SerializedName("all")
    @Expose
    var all: ArrayList<AllowedEmoji>? = null

    /**
     * Stays null when the key is absent, so callers must null-check it.
     */
    @SerializedName("allowed")
    @Expose
    var allowed: ArrayList<AllowedEmoji>? = null
}
