/*
 * Gson-mapped interest item in which the JSON key "category" fills parentId and isSelected arrives
 * as a nullable number.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class InterestServer(
    @SerializedName("id")
    val id: Long,

    @SerializedName("title")
    val title: String,

    @SerializedName("category")
    val parentId: Long?,

    @SerializedName("isSelected")
    val isSelected: Long?
)
