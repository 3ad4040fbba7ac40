/*
 * Gson response model whose "return" array holds per-group unread counts; it can be read from
 * outside but set only inside the class.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GroupUnreadResponse : ServerJson(), Serializable {
    @SerializedName("return")
    @Expose
    var returnData: java.util.ArrayList<GroupUnreadCount>? = null
        private set
}
