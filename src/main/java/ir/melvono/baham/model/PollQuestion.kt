/*
 * Holds a poll's question text, which Gson maps to the JSON field "text".
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The question a poll asks. */
class PollQuestion : Serializable {
    @SerializedName("text")
    @Expose
    var text: String? = null
}
