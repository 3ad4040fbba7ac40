package comment

import com.google.gson.annotations.SerializedName

/** The get_comments reply: its content holds the page of comments. */
class DataDto {
    @SerializedName("content")
    var content: CommentResponse? = null
}
