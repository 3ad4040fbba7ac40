package ir.melvono.baham.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app billing through the app store. No store billing service is bound in this build, so
 * setup and every later operation answer that billing is unavailable: nothing is ever bought.
 */
public class BillingHelper {
    private static final BillingResult UNAVAILABLE =
            new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing service unavailable on device.");

    public BillingHelper(Context context, String publicKey) {
    }

    public void startSetup(SetupListener listener) {
        if (listener != null) listener.onSetupFinished(UNAVAILABLE);
    }

    public void queryInventoryAsync(InventoryListener listener) {
        if (listener != null) listener.onQueryInventoryFinished(UNAVAILABLE, new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        if (listener != null) listener.onPurchaseFinished(UNAVAILABLE, null);
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        if (listener != null) listener.onConsumeFinished(purchase, UNAVAILABLE);
    }

    /** False: no purchase flow of this helper is waiting for an activity result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    /** The purchases the store knows of, by product. */
    public static class Inventory {
        private final Map<String, Purchase> purchases = new HashMap<>();

        public boolean hasPurchase(String sku) {
            return purchases.containsKey(sku);
        }

        public Purchase getPurchase(String sku) {
            return purchases.get(sku);
        }
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }
}
