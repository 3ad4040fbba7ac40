/*
 * Gson model of one insight entry: a poll id read from "bps_pollid", plus an item and its value,
 * all nullable strings.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InsightItemData {
    @SerializedName("bps_pollid")
    @Expose
    var pollId: String? = null

    @SerializedName("item")
    @Expose
    var item: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null
}
