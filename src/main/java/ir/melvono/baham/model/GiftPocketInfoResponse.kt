package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The gift pocket packages the server sells, its payment links and the suggested messages. */
class GiftPocketInfoResponse {
    @SerializedName("payment_Link")
    @Expose
    var payment_Link: String? = null

    @SerializedName("payment_Link_2")
    @Expose
    var payment_Link_2: String? = null

    @SerializedName("sku")
    @Expose
    var sku: ArrayList<Sku>? = null

    @SerializedName("message")
    @Expose
    var message: ArrayList<String>? = null

    /** One package: its coins, price, store sku, least coin amount and tax. */
    class Sku {
        @SerializedName("id")
        @Expose
        var id: Int = 0

        @SerializedName("coins")
        @Expose
        var coins: String? = null

        @SerializedName("price")
        @Expose
        var price: String? = null

        @SerializedName("sku")
        @Expose
        var sku: String? = null

        @SerializedName("min_coin")
        @Expose
        var min_coin: String? = null

        @SerializedName("tax")
        @Expose
        var tax: String? = null
    }
}
