/*
 * Runs an in-app purchase through IabHelper using the sku, type, publicKey and user fields
 * inherited from GetBazaarActivity, then reports the purchase token to the server. setupBilling
 * starts the helper, and its setup callback queries inventory. The inventory listener either
 * reuses an owned purchase or launches the purchase flow with request code 1005. That flow's
 * result returns through onActivityResult into the helper and then to purchaseListener. Both paths
 * store the purchase in a field and call requestPurchase. showPremiumNotice and consumePurchase
 * override parent hooks that consume the stored purchase.
 */
package ir.melvono.baham.shop;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.util.IabHelper;
import com.android.billingclient.util.IabHelper.IabAsyncInProgressException;
import com.android.billingclient.util.IabHelper.OnConsumeFinishedListener;
import com.android.billingclient.util.IabHelper.QueryInventoryFinishedListener;
import com.android.billingclient.util.IabResult;
import com.android.billingclient.util.Inventory;
import com.android.billingclient.util.Purchase;

import ir.melvono.baham.GetBazaarActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.CoinType;
import ir.melvono.baham.network.MainNetwork;
import app.preferences.AppPreferences;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.share.Public_Function;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.preferences.SecureSharedData;

public class GetCharkhonehPaymentActivity extends GetBazaarActivity {
    /**
     * Created in setupBilling and set to null in onDestroy; onActivityResult dereferences it, so
     * setupBilling must have run first.
     */
    private IabHelper billingHelper;
    /**
     * Set by the inventory listener or the purchase listener, and read by requestPurchase and both
     * consume hooks, which therefore need it non-null.
     */
    private Purchase purchase;

    @Override
    protected void showPremiumNotice() {

        // For type 20 the "g2" preference is set to "1" before consumption starts. Only an
        // async-in-progress error closes the activity here.
        if (type == 20) {
            PrefsHelper.putString(getBaseContext(), "g2","1");
        }
        try {
            billingHelper.consumeAsync(purchase,
                    (OnConsumeFinishedListener) (purchase, result) -> runOnUiThread(
                            () -> {
                                mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.consume_success));
                            }));
        } catch (IabAsyncInProgressException e) {
            e.printStackTrace();
            mToast.ShowToast(this, android.R.drawable.ic_dialog_info, e.getMessage());
            finish();
        }
    }

    @Override
    protected void setupBilling() {
        billingHelper = new IabHelper(this, publicKey);
        billingHelper.enableDebugLogging(true);

        try {
            // A failed setup only shows a toast; the inventory query is still attempted
            // afterwards.
            billingHelper.startSetup(result -> {
                if (!result.isSuccess()) {
                    mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_info, result.getMessage());
                }
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                    mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_info, e.getMessage());
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.install_error)));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets first claim on the result; results it does not handle go to the parent.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    QueryInventoryFinishedListener
            inventoryListener = new QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Drops callbacks arriving while the activity is already closing.
            if (isFinishing()) return;
            Log.d("BaHam", "Query inventory finished.");
            // A failed query still launches the purchase flow, then returns before the premium
            // check below.
            if (result.isFailure()) {
                try {
                    billingHelper.launchPurchaseFlow(GetCharkhonehPaymentActivity.this, sku,
                            1005, purchaseListener, "payload-string");
                } catch (IabAsyncInProgressException e) {
                    Log.e("BaHam", "Error launching purchase flow. Another async operation in progress.");
                    e.printStackTrace();
                    mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_info, e.getMessage());
                    finish();
                }
                Log.d("BaHam", "Failed to query inventory: " + result);
                return;
            } else {
                Log.d("BaHam", "Query inventory was successful.");
                // If the sku is already owned, its purchase is reported again instead of buying;
                // e.g. hasPurchase true with a non-null purchase goes to requestPurchase, anything
                // else launches the flow.
                isPremium = inventory.hasPurchase(sku);
                purchase = inventory.getPurchase(sku);
            }

            if (isPremium && purchase != null) {
                requestPurchase();
            } else {
                try {
                    billingHelper.launchPurchaseFlow(GetCharkhonehPaymentActivity.this, sku, 1005,
                            purchaseListener, "payload-string");
                } catch (IabAsyncInProgressException e) {
                    Log.e("BaHam", "Error launching purchase flow. Another async operation in progress.");
                    e.printStackTrace();
                    mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_info, e.getMessage());
                    finish();
                }
            }
            Log.d("BaHam", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            Log.d("BaHam", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Errors from dispose are swallowed; the field is nulled either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
            billingHelper = null;
        } catch (Exception e) {
        }
    }

    /**
     * For type 20 it calls Golden_Me with userId and responseListener. Any other type calls
     * Send_CoinIsPayed with userName, the stored "upw" value (default empty) and "PlayStore",
     * answered by coinResponseListener. Both calls send the token and sku trimmed.
     */
    @Override
    protected void requestPurchase() {
        if (type == 20)
            MainNetwork.Golden_Me(getBaseContext(), responseListener, errorListener, purchase.getToken().trim(), purchase.getSku().trim(), null, userId);
        else
            MainNetwork.Send_CoinIsPayed(getBaseContext(), coinResponseListener, errorListener, purchase.getToken().trim(), purchase.getSku().trim(), userName, SecureSharedData.getData(getBaseContext(), "upw", ""), "PlayStore");
    }

    IabHelper.OnIabPurchaseFinishedListener
            purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure shows error_purchase and closes. A success is only acted on when the returned
        // sku matches the requested one; otherwise nothing happens and the activity stays open.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (isFinishing()) return;
            if (result.isFailure()) {
                Log.d("BaHam", "Error purchasing: " + result);
                Toast.makeText(getBaseContext(), getResources().getString(R.string.error_purchase), Toast.LENGTH_LONG).show();
                finish();
                return;
            } else if (purchase.getSku().equals(sku)) {
                GetCharkhonehPaymentActivity.this.purchase = purchase;
                requestPurchase();
            }
        }
    };

    /**
     * Starts at 0; consumePurchase adds it to the locally stored coin count.
     */
    int coinsToAdd = 0;

    @Override
    protected void consumePurchase(CoinType type, String responseMessage, Intent intent, boolean isConsumeCoins) {
        try {
            billingHelper.consumeAsync(purchase, (OnConsumeFinishedListener) (purchase1, result) ->
                     runOnUiThread(() -> {
                         try {
                             if (type==CoinType.Coin&&userName.equals(UserSession.getUserName()))
                                 Public_Function.SetCoin(getBaseContext(), String.valueOf(coinsToAdd + Public_Function.GetCoins(GetCharkhonehPaymentActivity.this)));
                         } catch (Exception e) {
                         }
                         mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.consume_success));
                                 AppHelper.showJsonDialog(GetCharkhonehPaymentActivity.this,responseMessage, v -> {
                                     setResult(Activity.RESULT_OK, intent);
                                     finish();
                                 }, v -> {
                                     setResult(Activity.RESULT_OK, new Intent());
                                     finish();
                                 });
                             }
                            ));
        } catch (IabAsyncInProgressException e) {
            e.printStackTrace();
            mToast.ShowToast(GetCharkhonehPaymentActivity.this, android.R.drawable.ic_dialog_info, e.getMessage());
            finish();
        }
    }

}
