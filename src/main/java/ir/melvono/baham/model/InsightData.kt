/*
 * Gson model of story insight results: the user's own votes, the final and finished item lists,
 * and an answer count that stays 0 when the key is absent.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.melvono.baham.enums.StoryObjectType

class InsightData {
    @SerializedName("my_votes")
    @Expose
    var myAnswer: java.util.ArrayList<InsightItemData>? = null

    @SerializedName("final_result")
    @Expose
    var data: java.util.ArrayList<InsightItemData>? = null

    @SerializedName("finished")
    @Expose
    var finished: java.util.ArrayList<InsightItemData>? = null

    @SerializedName("answer_count")
    @Expose
    var answerCount: Int = 0
    /**
     * Carries no Gson name or Expose mark and starts as unSupported until assigned.
     */
    var type: StoryObjectType = StoryObjectType.unSupported
}
