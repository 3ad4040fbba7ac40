/*
 * Gson response whose "return" field fills data; the private setter leaves deserialization as its
 * only writer.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName
import ir.melvono.baham.model.ServerJson
import java.io.Serializable

class CategoryFavoriteListResponse : ServerJson(), Serializable {

    @SerializedName("return")
    var data: ReturnPayload? = null
        private set

}
