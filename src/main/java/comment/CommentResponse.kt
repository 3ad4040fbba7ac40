/*
 * Gson deserialization target for a comment list response: the "comments" array becomes
 * RemoteComment objects, and "MID" is kept in lCount. Two responses are equal when both fields are
 * equal, with null comparing equal to null.
 */
package comment

import com.google.gson.annotations.SerializedName

class CommentResponse {
    @SerializedName("comments")
    var comments: ArrayList<RemoteComment>? = null
        private set

    /**
     * Holds the JSON "MID" value under a different property name.
     */
    @SerializedName("MID")
    private var lCount: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentResponse) return false

        if (comments != other.comments) return false
        if (lCount != other.lCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = comments?.hashCode() ?: 0
        result = 31 * result + (lCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentResponse(comments=$comments, lCount=$lCount)"
    }
}
