/*
 * Gson model whose optional "return" field maps to a JsonMemberReturn, left null when missing.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserNeededReview(
    @Expose
    @SerializedName("return")
    val jsonMemberReturn: JsonMemberReturn? = null
)
