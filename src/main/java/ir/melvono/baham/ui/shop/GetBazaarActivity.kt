/*
 * Starts an in-app purchase through the Bazaar market. It checks that the market app is installed,
 * reads the purchase details from the intent extras and opens a billing connection. When the
 * connection is ready, the listener launches the purchase for the SKU, except in market-fix
 * payment mode. Any billing error is shown as a toast and closes the activity, and the connection
 * is ended when the activity is destroyed.
 */
package ir.melvono.baham.ui.shop

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.billing.BillingErrors.toUserMessage
import app.billing.BillingManager
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.model.GiftPocketRequest
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.utils.AppUtils2

class GetBazaarActivity : AppCompatActivity() {

    private var type = 0
    private var userName: String? = null

    private var sku: String? = null
    private var userId: String? = null
    private var coin = 0
    var price = 0.0
    private var paymentType: String? = null
    private var productId: String? = null
    private var giftPocketRequest: GiftPocketRequest? = null
    private var marketFixPaymentMode : Boolean = false

    /**
     * Declared before connector because the BillingManager initializer takes it. onConnected reads
     * sku and marketFixPaymentMode, so both must be set before connect() is called.
     */
    private val connectionListener = object : BillingManager.PurchaseListener {
        override fun onError(error: Throwable) {
            mToast.ShowToast(
                this@GetBazaarActivity,
                android.R.drawable.ic_dialog_info,
                error.toUserMessage(marketFixPaymentMode))
            finish()
        }
        override fun onConnected() {
            if(!marketFixPaymentMode) {
                // With a null or empty SKU the connection stays open but no purchase is launched.
                if (!sku.isNullOrEmpty()) {
                    connector.launchPurchase(sku!!, activityResultRegistry)
                }
            }
        }
    }

    private var connector: BillingManager = BillingManager(connectionListener)

    private fun connect() {
        connector.startConnection(this)
    }

    fun getConnector() : BillingManager{
        return this.connector
    }

    fun getSku() : String?{
        return sku
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.getbazaar_wallet)

       // If the market's package is not installed, a warning toast is shown and the activity is
       // finished.
       if(!AppUtils2.appUtils.isAppInstalled("com.farsitel.bazaar", this)){
            mToast.ShowToast(this,android.R.drawable.ic_dialog_alert,  getString(R.string.cant_use_market_in_hedyoon))
           finish()
        }

        try {
            val b = intent.extras
            if (b != null) {
                marketFixPaymentMode = intent.extras!!.getBoolean("isMarketFixPaymentMode" , false )
                // In market-fix mode only the connection is opened, and the remaining extras are
                // never read.
                if(marketFixPaymentMode) {
                    connect()
                    return
                }

                type = b.getInt("Type")
                sku = b.getString("SKU")
                userName = b.getString("UName")
                coin = b.getInt("Coin")
                productId = b.getString("pId")
                paymentType = b.getString("pType")
                // When the extras carry no user ID, the current session's user is used instead.
                userId = b.getString("UserID") ?: UserSession.userId
                price = b.getDouble("price",0.0)
                // If the Double "price" extra is missing or not positive, the Int "Price" extra is
                // used instead. For example, Price=5000 gives 5000.0, and with neither extra
                // present price stays 0.0.
                if (price <= 0)
                    price = intent.getIntExtra("Price", 0).toDouble()

                if (b.containsKey("giftPocketRequest")) {
                    giftPocketRequest = b.getSerializable("giftPocketRequest") as GiftPocketRequest?
                }

                AnalyticsLogger.reportTokenEvent(EventToken.Action_To_Pay, sku)

                connect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Exceptions thrown while ending the billing connection are swallowed, so teardown never
        // fails out of onDestroy.
        try {
            connector.endConnection()
        } catch (ignored: Exception) {
        }
    }


    companion object
}
