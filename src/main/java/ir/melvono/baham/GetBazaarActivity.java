/*
 * Runs one in-app purchase and then has the app server verify it. onCreate calls initFromIntent,
 * which reads the extras, copies the SKU into the static goldenSku and starts billing setup. When
 * setup ends, the inventory is queried: an item already owned goes straight to requestPurchase,
 * and otherwise the purchase flow is launched with request code 1005, whose success also reaches
 * requestPurchase. requestPurchase posts the token and SKU to one of two server calls chosen by
 * type. The replies are shown in dialogs, the purchase is consumed through the billing helper
 * where needed, and the activity finishes with a result.
 */
package ir.melvono.baham;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.EventToken;
import ir.melvono.baham.enums.CoinType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import app.helpers.AnalyticsLogger;
import ir.melvono.baham.util.BillingHelper;
import ir.melvono.baham.util.BillingResult;
import ir.melvono.baham.util.Purchase;

public class GetBazaarActivity extends AppCompatActivity {
    public String sku, publicKey, userName, userId;
    /**
     * Static, so every launch overwrites it in initFromIntent and all instances share the last SKU
     * set.
     */
    public static String goldenSku = "GoldenUsers8";
    public boolean isPremium = false;
    private Purchase purchase;
    private BillingHelper billingHelper;

    /**
     * The value 20 selects Golden_Me verification and shows the close button; any other value
     * takes the coin verification path.
     */
    public int type = 0;

    /**
     * Runs after queryInventoryAsync. A failed query and an unowned item both launch the purchase
     * flow; only an owned item with a non-null Purchase skips buying and is verified at once.
     */
    BillingHelper.InventoryListener inventoryListener = (result, inventory) -> {
        Log.d("BaHam", "Query inventory finished.");
        if (result.isFailure()) {
            billingHelper.launchPurchaseFlow(GetBazaarActivity.this, goldenSku, 1005, GetBazaarActivity.this.purchaseListener, "payload-string");
            Log.d("BaHam", "Failed to query inventory: " + result);
        } else {
            Log.d("BaHam", "Query inventory was successful.");
            isPremium = inventory.hasPurchase(goldenSku);
            // Kept in the field because requestPurchase, consumePurchase and showPremiumNotice all
            // read this purchase.
            purchase = inventory.getPurchase(goldenSku);
            if (isPremium && purchase != null) {
                requestPurchase();
            }else {
                billingHelper.launchPurchaseFlow(GetBazaarActivity.this, goldenSku, 1005, GetBazaarActivity.this.purchaseListener, "payload-string");
            }
            Log.d("BaHam", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            Log.d("BaHam", "Initial inventory query finished; enabling main UI.");
        }
    };
    /**
     * Filled from the "Coin" extra and added to the stored balance after a coin purchase is
     * verified.
     */
    int coinCount = 0;
    /**
     * Receives the purchase flow outcome. A failure while the activity is still open shows a toast
     * and finishes. Otherwise the purchase is kept and verified only when its SKU equals
     * goldenSku.
     */
    BillingHelper.PurchaseListener purchaseListener = (result, purchase) -> {
        if (!isFinishing() && result.isFailure()) {
            try {

                Log.d("BaHam", "Error purchasing: " + result);
                Toast.makeText(getBaseContext(), getResources().getString(R.string.not_buy_coin), Toast.LENGTH_LONG).show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (purchase.getSku().equals(goldenSku)) {
                this.purchase = purchase;
                requestPurchase();
            }
        }
    };
    /**
     * Handles the Golden_Me reply, which must hold an integer "error" and a string "str". For -1
     * the OK button only dismisses and finishes; any other value first consumes the purchase
     * through showPremiumNotice. The dialog cannot be cancelled, so only OK closes it, and a parse
     * failure is printed with no dialog shown.
     */
    public Response.Listener<String> responseListener = response -> {
        if (isFinishing()) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonO = (JsonObject) parser.parse(response);
            int error = jsonO.get("error").getAsInt();
            String str = jsonO.get("str").getAsString();
            final MessageDialog messageDialog = MessageDialog.newInstance();
            if (error == -1) {
                messageDialog.setTitle(getResources().getString(R.string.remove_populerUser));
                messageDialog.setPositiveButton(getString(R.string.ok), dialog ->
                {

                    dismissAndFinish(messageDialog, dialog);
                });

            } else {
                showPremiumNotice();
                messageDialog.setTitle(getResources().getString(R.string.add_populerUser));
                messageDialog.setPositiveButton(getString(R.string.ok), t -> finishActivity(t) );
            }
            messageDialog.setMessage(str);
            messageDialog.setCancelable(false);
            messageDialog.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }

    };

    private void finishActivity(MessageDialog dialog) {
        finish();
    }

    /**
     * Handles the verifyCoinPurchase reply. An error other than -1 consumes the purchase and later
     * shows the reply dialog. For -1 showJsonDialog shows the reply, and the purchase is still
     * consumed, with no second dialog, when the returned code is "-10".
     */
    public Response.Listener<String> coinResponseListener = response -> {
        if (isFinishing())
            return;
        try {

            // A missing "CoinType" extra throws here, and the catch below leaves the activity
            // open.
            final CoinType coinType = (CoinType) getIntent().getExtras().get("CoinType");
            ServerJson result = (ServerJson) Public_Function.CreateObjectFromJson(ServerJson.class, response);
            // A reply that cannot be parsed returns quietly, showing nothing and not finishing.
            if (result == null)
                return;


            Intent intentRes = new Intent();
            if (coinType == CoinType.Gift)
                intentRes.putExtra("MID", result.getStringMID());
            if (result.getError() != -1)
                consumePurchase(coinType, response, intentRes, true);
            else {
                String err = AppHelper.showJsonDialog(this, response, dialog->finishWithResult(dialog) ,dialog ->  finishWithResultOk(dialog));
                if (!TextUtils.isEmpty(err) && err.equals("-10")) {
                    consumePurchase(coinType, response, intentRes, false);
                }
            }
        } catch (

        Exception e)
        {
            e.printStackTrace();
        }

    };

    public Response.ErrorListener errorListener = error -> onVolleyError(error);
    private void finishWithResult(MessageDialog dialog) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void finishWithResultOk(MessageDialog dialog) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void finishWithIntent(Intent intentRes,MessageDialog dialog) {
        setResult(Activity.RESULT_OK, intentRes);
        finish();
    }

    private void finishWithEmptyResult(MessageDialog dialog) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * For Coin type, the balance changes only when the purchase was made for the signed-in user
     * name. For example, a stored 50 and a coinCount of 100 give 150. Any exception is swallowed,
     * so the toast and the dialog below still run. With isConsumeCoins false, only the balance
     * update happens.
     */
    private void consumeCoinsAndNotify(CoinType coinType, boolean isConsumeCoins, String response, Intent intentRes) {
        try {
            if (coinType == CoinType.Coin) {
                //set new coin
                if (userName.equals(UserSession.getUserName()))
                    Public_Function.SetCoin(
                            getBaseContext(), String.valueOf(coinCount + Public_Function.GetCoins(this)));
            }
        }catch (Exception ignore) {}


        if (isConsumeCoins) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.added_coin));
            AppHelper.showJsonDialog(this, response, dialog -> finishWithIntent(intentRes, dialog), dialog ->  finishWithEmptyResult(dialog));
        }
    }

    /**
     * Consume callback: the billing result is not checked, and the work is moved to the UI thread
     * because it shows UI.
     */
    private void postPurchaseResult(CoinType coinType, boolean isConsumeCoins, String response, Intent intentRes, Purchase purchase1, BillingResult billingResult) {
        runOnUiThread(() -> consumeCoinsAndNotify(coinType, isConsumeCoins, response, intentRes));
    }

    private void showInfoToast() {
        mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.added_coin));
    }

    /**
     * Shows the coin toast on the UI thread whatever the consume result was.
     */
    private void showInfoToastOnUi(Purchase purchase1, BillingResult billingResult) {
        runOnUiThread(() -> showInfoToast());
    }

    /**
     * The inventory is queried even when setup failed, after its message is shown.
     */
    private void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_info, result.getMessage());
        }
        // Query the inventory of owned items
        billingHelper.queryInventoryAsync(inventoryListener);
    }

    private void showErrorToast() {
        mToast.ShowToast(this,
                android.R.drawable.ic_dialog_alert, getString(R.string.service_not_respont));
    }

    private void onVolleyError(VolleyError error) {
        if (isFinishing())
            return;
        mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getString(R.string.send_data_error));

        finish();
    }

    private void dismissAndFinish(MessageDialog messageDialog, MessageDialog dialog) {
        messageDialog.dismiss();
        finish();
    }

    /**
     * Needs a non-null purchase; its token and SKU are trimmed before sending. The price comes
     * from the "Price" extra and defaults to 0.
     */
    protected void requestPurchase() {
        if (type == 20) {

            MainNetwork.Golden_Me(
                    getBaseContext(),
                    responseListener,
                    errorListener,
                    purchase.getToken().trim(),
                    purchase.getSku().trim(),
                    null,
                    userId);


        } else {
            int price = 0;
            try {
                price = getIntent().getIntExtra("Price", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiRequests.verifyCoinPurchase(
                    getBaseContext(),
                    coinResponseListener,
                    errorListener,
                    purchase.getToken().trim(),
                    purchase.getSku().trim(),
                    price,
                    null);
        }
    }

    /**
     * Must run after setContentView because it looks up btClose. All extras are read in one try,
     * so an exception partway leaves the later fields at their earlier values. A missing "UserID"
     * falls back to the session user id.
     */
    protected void initFromIntent() {
        Bundle b = getIntent().getExtras();

        if (b != null) {
            try {

                type = b.getInt("Type");
                sku = b.getString("SKU");
                userName = b.getString("UName");
                b.getString("PWD");
                coinCount = b.getInt("Coin");
                //get uid of current user
                userId = b.getString("UserID");

                if (userId == null)
                    userId = UserSession.getUserId();

            } catch (Exception e) {
            }
        }
        ImageView close = findViewById(R.id.btClose);
        if (type == 20)
            close.setVisibility(View.VISIBLE);
        // With no extras, sku stays null and goldenSku becomes null too.
        goldenSku = sku;

        AnalyticsLogger.INSTANCE.reportTokenEvent(EventToken.Action_To_Pay, sku);
        publicKey = "YOUR_BAZAAR_RSA_PUBLIC_KEY";
        Log.d("BaHam", "Starting setup.");

        // Billing setup starts before the restriction check below, so a restricted device finishes
        // with setup already under way.
        setupBilling();

        if (AppUtils2.getInstance().isRestricted()) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.msg_fatuning));
            finish();
        }
    }

    /**
     * Consumes the purchase held in the field. postPurchaseResult then updates coins and, if
     * isConsumeCoins is true, shows the toast and dialog.
     */
    protected void consumePurchase(CoinType coinType, String response, Intent intentRes, boolean isConsumeCoins) {
        billingHelper.consumeAsync(purchase, (purchase1, billingResult) -> postPurchaseResult(coinType, isConsumeCoins, response, intentRes, purchase1, billingResult));
    }

    protected void showPremiumNotice() {
        // For type 20, stores "1" under "g2" before consuming.
        if (type == 20)
            PrefsHelper.putString(getBaseContext(), "g2", "1");
        billingHelper.consumeAsync(purchase, (purchase1, billingResult) -> showInfoToastOnUi(purchase1, billingResult));
    }

    /**
     * If startSetup throws, an error toast is shown and the activity finishes.
     */
    protected void setupBilling() {
        billingHelper = new BillingHelper(this, publicKey);
        try {

            billingHelper.startSetup(result -> onSetupFinished(result));
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showErrorToast());
            finish();
        }
        if (AppUtils2.getInstance().isRestricted()) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.msg_fatuning));
            finish();
        }
    }

    /**
     * The billing helper reports whether it consumed the result. The purchase flow started with
     * request code 1005 needs this forwarding to reach purchaseListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("BaHam", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("BaHam", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_bazaar);

        // Both branches run the same initialisation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initFromIntent();


        } else {
            initFromIntent();
        }
        return;
    }


    /**
     * Releases the billing helper; nulling it makes a second dispose impossible.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
            billingHelper = null;
        } catch (Exception ignore) {}
    }

    /**
     * Only request code 500 is handled, and only the first grant entry is read. A denial toasts
     * and finishes; a grant runs initFromIntent again, which starts a new billing setup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 500: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.alert_dissable_internet_req));
                    finish();
                } else {
                    initFromIntent();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
