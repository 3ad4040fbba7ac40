/*
 * Gson payload pairing a selection count limit with an optional list of favorite-user categories.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class ReturnPayload(
    @SerializedName("selection_count_limit")
    val selectionCountLimit : Int ,
    @SerializedName("categories")

    val categories : ArrayList<CategoryFavoriteUserServer>?
)
