package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One answer of a poll; ids are the options' places, counted from 1. */
class PollOption : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("text")
    @Expose
    var text: String? = null
}
