/*
 * Holds reply comments that Gson reads from the JSON key "CReplies"; it stays null when that key
 * is absent.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CommentsReplyResponse : Serializable {
    @Expose
    @SerializedName("CReplies")
    var cReplies: List<Messages.Comments>? = null

}
