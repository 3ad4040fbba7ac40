/*
 * Gson model that pairs a category id with its name.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class CategoryFavoriteUserServer(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String
) {

}
