package app.billing

import android.app.Activity

import androidx.activity.result.ActivityResultRegistry

/**
 * Every operation throws, so callers receive an exception instead of a result callback.
 */
class StubBillingClient(activity: Activity) : BillingClient {

    override fun launchPurchase(
        SKU: String,
        payload: String,
        activityResultRegistry: ActivityResultRegistry,
        result: (kotlin.Result<Any?>) -> Unit
    ) {
        throw (Exception("in google play not allow use this"))
    }


    override fun queryPurchases(result: (kotlin.Result<List<Pair<String, JsonDecodedPurchase>>?>) -> Unit) {
        throw (Exception("in google play not allow use this"))

    }

    override fun disconnect() {
        throw (Exception("in google play not allow use this"))
    }

    /**
     * Not part of the BillingClient interface; BillingManager calls it directly on this type.
     */
    fun queryProducts(result: (kotlin.Result<List<SKU>>) -> Unit) {
        throw (Exception("in google play not allow use this"))
    }

}
