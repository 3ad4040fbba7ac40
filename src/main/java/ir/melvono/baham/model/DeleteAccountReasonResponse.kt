/*
 * A list of reasons that Gson reads from the JSON key "return".
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class DeleteAccountReasonResponse : ServerJson(), Serializable {
    @SerializedName(value = "return")
    var reasons: ArrayList<DeleteAccountReason>? = null
        /**
         * The private setter leaves assignment to this class and to Gson's reflection.
         */
        private set
}
