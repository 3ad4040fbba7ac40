package jalvivel.model

import com.google.gson.annotations.SerializedName
import ir.melvono.baham.model.Service
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.BuyType

/** The chatroom shop as the server sends it: the services, the payment links and the reminders. */
data class ShopDetail(
    @SerializedName("services")
    val services: ArrayList<Service>?,
    @SerializedName("Payment_Link")
    val paymentLink: String?,
    @SerializedName("Payment_Link2")
    val paymentLink2: String?,
    @SerializedName("MyCoins")
    val userCoins: Long?,
    val defaultPayment: BuyType?,
    val excludedItems: Map<String, String>?,
    val remindChatRequestDetail: RemindChatRequestDetail?,
    val remindShowMoreDate: String?
) {
    /** [remindDate] is in epoch seconds. */
    data class RemindChatRequestDetail(val remindDate: Long, val remindCount: Int)
}
