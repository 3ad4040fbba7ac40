/*
 * Holds a poll answer's explanation, the option id Gson reads from "selected", and a myAnswer
 * string list.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PollAnswer() {

    @SerializedName("explanation")
    @Expose
    var explanation: String? = null

    @SerializedName("selected")
    @Expose
    var selectedOptionId: Int? = null

    @Expose
    var myAnswer = ArrayList<String>()
}
