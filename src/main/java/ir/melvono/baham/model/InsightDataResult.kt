/*
 * Gson model pairing a viewer list and per-item vote results with a count read from "cnt", which
 * defaults to 0.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InsightDataResult {
    @SerializedName("viewers")
    @Expose
    var viewers: java.util.ArrayList<LikerList>? = null

    @SerializedName("vote_result")
    @Expose
    var voteResult: java.util.ArrayList<InsightItemData>? = null

    @SerializedName("cnt")
    @Expose
    var cnt: Int = 0
}
