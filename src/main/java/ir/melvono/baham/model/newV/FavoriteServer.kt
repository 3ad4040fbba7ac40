/*
 * Gson model in which the server's "interest" key fills name.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class FavoriteServer(
    @SerializedName("id") val id: Long,
    @SerializedName("interest") val name: String
) {

}
