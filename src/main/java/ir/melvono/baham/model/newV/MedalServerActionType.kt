/*
 * Gson maps the server strings "more_like" and "hot_post" to medal action kinds.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class MedalServerActionType {
    @SerializedName("more_like")
    LIKE,

    @SerializedName("hot_post")
    HOT_POST
}
