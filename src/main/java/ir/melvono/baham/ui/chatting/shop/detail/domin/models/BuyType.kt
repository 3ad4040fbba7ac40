/*
 * Payment methods for a shop item, read by Gson from the JSON strings "coin" and "money".
 */
package ir.melvono.baham.ui.chatting.shop.detail.domin.models

import com.google.gson.annotations.SerializedName

enum class BuyType {
    @SerializedName("coin")
    COIN,
    @SerializedName("money")
    MONEY,
}
