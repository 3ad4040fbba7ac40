/*
 * Gson-mapped list of reactions for an id.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import java.io.Serializable

class ReactionResult : Serializable {
    @Expose
    @com.google.gson.annotations.SerializedName("id")
    val id: String = ""

    @Expose
    @com.google.gson.annotations.SerializedName("reactions")
    var reactions: ArrayList<Reaction>? = null
        /**
         * Outside code can read reactions but cannot reassign the list.
         */
        private set

}
