/*
 * Gson response whose "return" array fills data as FavoriteServer items; data stays null if the
 * key is absent.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName
import ir.melvono.baham.model.ServerJson
import java.io.Serializable

class FavoriteListResponse : ServerJson(), Serializable {

    @SerializedName("return")
    var data: ArrayList<FavoriteServer>? = null
        private set

}
