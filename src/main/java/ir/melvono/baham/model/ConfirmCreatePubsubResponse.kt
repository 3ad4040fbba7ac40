/*
 * A response whose "return" object holds a list of member strings; both levels start as null.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ConfirmCreatePubsubResponse : ServerJson(), Serializable {
    @Expose
    @SerializedName("return")
    var _return: Return? = null

    /**
     * An inner class, so each Return holds a reference to its enclosing response.
     */
    inner class Return : Serializable {
        @Expose
        @SerializedName("members")
        var members: ArrayList<String>? = null
    }
}
