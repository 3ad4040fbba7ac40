package app.billing

import androidx.activity.result.ActivityResultRegistry

/** A store's billing connection, as BillingManager drives it. */
interface BillingClient {
    fun launchPurchase(SKU: String, payload: String, activityResultRegistry: ActivityResultRegistry, result: (Result<Any?>) -> Unit)

    fun queryPurchases(result: (Result<List<Pair<String, JsonDecodedPurchase>>?>) -> Unit)

    fun disconnect()
}

/** A product the store offers. */
class SKU

/** A purchase as the store reports it. */
class JsonDecodedPurchase

class UnknownBillingException : Exception()

class UnsupportedBillingException : Exception()
