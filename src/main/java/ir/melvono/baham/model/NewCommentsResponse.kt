/*
 * Gson model for new comments: two counts kept as strings plus a comment list, each mapped by its
 * SerializedName key.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NewCommentsResponse : Serializable {
    @Expose
    @SerializedName("LCount")
    var LCount: String? = null
    @Expose
    @SerializedName("MCount")
    var MCount: String? = null
    @Expose
    @SerializedName("MComments")
    var mComments: ArrayList<Messages.Comments>? = null
}
