/*
 * Gson model of a stories reply: "return" holds a nested Return object whose "res" list carries
 * the Story items, both nullable.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class UserStoriesResponse {

    @Expose
    @SerializedName("return")
    var _return: UserStoriesResponse.Return? = null

    inner class Return : Serializable {

        @Expose
        @SerializedName("res")
        var res: ArrayList<Story>? = null

    }
}
