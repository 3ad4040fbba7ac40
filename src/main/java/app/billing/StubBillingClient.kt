package app.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

import androidx.activity.result.ActivityResultRegistry

/**
 * The store's billing service can't be had: it answers as a store with nothing paid. The product
 * query finds no products, the purchase query no purchase list, and a purchase is declined. Answers
 * come on the main thread after the call returns, as a store's do.
 */
class StubBillingClient(activity: Activity) : BillingClient {
    private val main = Handler(Looper.getMainLooper())

    override fun launchPurchase(
        SKU: String,
        payload: String,
        activityResultRegistry: ActivityResultRegistry,
        result: (kotlin.Result<Any?>) -> Unit
    ) {
        main.post { result(kotlin.Result.failure(UnknownBillingException())) }
    }


    override fun queryPurchases(result: (kotlin.Result<List<Pair<String, JsonDecodedPurchase>>?>) -> Unit) {
        main.post { result(kotlin.Result.success(null)) }
    }

    override fun disconnect() {
    }

    /**
     * Not part of the BillingClient interface; BillingManager calls it directly on this type.
     */
    fun queryProducts(result: (kotlin.Result<List<SKU>>) -> Unit) {
        main.post { result(kotlin.Result.success(emptyList())) }
    }

}
