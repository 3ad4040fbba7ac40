/*
 * Wraps a BillingClient for a caller that hears back only through PurchaseListener.
 * startConnection first checks that the store app is installed and reports
 * UnsupportedBillingException if not. It then creates a StubBillingClient and queries products; on
 * success it queries purchases, and onConnected fires after that query whether or not it failed. A
 * failed product query reports onError only. launchPurchase and endConnection do nothing until
 * billingClient is set, and any failure without an exception is reported as
 * UnknownBillingException.
 */
package app.billing

import android.app.Activity

import androidx.activity.result.ActivityResultRegistry

import app.helpers.UserSession

class BillingManager(private val purchaseListener: PurchaseListener){
    var billingClient: BillingClient? = null

    /**
     * Computed on the first getToken call and cached, so later changes to UserSession.userId are
     * not seen by purchases.
     */
    private val tokenLazy = lazy { createToken() }

    interface PurchaseListener {
        fun onError(error: Throwable)

        fun onConnected()
    }

    private fun handleAcknowledgeResult(result: Result<Any?>) {
        if (result.isSuccess) {
            // A success carrying null makes checkNotNull throw IllegalStateException here instead
            // of reporting through the listener.
            checkNotNull(result.getOrNull())
        } else if (result.isFailure) {
            purchaseListener.onError(result.exceptionOrNull() ?: UnknownBillingException())
        }
    }

    private fun handleConnectionResult(result: Result<List<SKU>>) {
        if (result.isSuccess) {
            billingClient?.queryPurchases{ purchaseResult ->
                handlePurchaseList(result, purchaseResult)
            }
        } else if (result.isFailure) {
            purchaseListener.onError(result.exceptionOrNull() ?: UnknownBillingException())
        }
    }

    private fun handlePurchaseList(
        connectionResult: Result<List<SKU>>,
        purchasesResult: Result<List<Pair<String, JsonDecodedPurchase>>?>
    ) {
        if (purchasesResult.isFailure) {
            purchaseListener.onError(purchasesResult.exceptionOrNull() ?: UnknownBillingException())
        } else {
            // A null list is skipped, but an empty list makes checkNotNull throw before
            // onConnected is reached.
            purchasesResult.getOrNull()?.let { checkNotNull(it.firstOrNull()) }
        }
        purchaseListener.onConnected()
    }

    private fun createToken(): String {
       return UserSession.userId
    }


    fun getToken() = tokenLazy.value

    fun launchPurchase(sku: String, activityResultRegistry: ActivityResultRegistry) {
        // The user id token is passed as the purchase payload, and the answer is routed through
        // handleAcknowledgeResult.
        billingClient?.launchPurchase(sku,getToken(), activityResultRegistry){
            handleAcknowledgeResult(it)
        }

    }

    fun startConnection(activity: Activity) {
        if (!ir.melvono.baham.util.utils.AppUtils2.appUtils.isAppInstalled("com.farsitel.bazaar", activity)) {
            purchaseListener.onError(UnsupportedBillingException())
            return
        }
        // queryProducts answers after it returns, so billingClient is set by then.
        val client = StubBillingClient(activity)
        client.queryProducts{ result ->
            handleConnectionResult(result)
        }
        billingClient = client
    }

    fun endConnection() {
        billingClient?.disconnect()
    }

}
