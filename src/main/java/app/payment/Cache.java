/*
 * Opens a payment page for a coin in an external browser and then logs the attempt. resolveBaseUrl
 * picks the base URL: first the override, then the fallback, then the release config. The {userid}
 * and {SKU} placeholders are then filled in. After that, path segments are appended: the last
 * segment of the package name, and an optional key/value pair.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.config.ReleaseOptions;
import app.helpers.AnalyticsLogger;
import app.helpers.UserSession;

import ir.melvono.baham.enums.EventToken;
import ir.melvono.baham.model.Coin;

public abstract class Cache {

    public static String purchaseUrl;
    public static String overrideUrl = "";
    public static String fallbackUrl = "";

    public static void launchPurchase(Activity activity, Coin coin) {
        launchPurchaseWithExtras(activity, coin, null, null);
    }

    public static void launchPurchaseWithExtras(Activity activity, Coin coin, String extraKey, String extraValue) {
        try {
            String url = resolveBaseUrl()
                    .replace("{userid}", UserSession.getUserId())
                    .replace("{SKU}", coin.getSKU());

            String pkg = activity.getApplicationContext().getPackageName();
            // Appends only the text after the last dot, e.g. package "a.b.shop" adds "/shop".
            url = url + "/" + pkg.substring(pkg.lastIndexOf('.') + 1);
            // The extra pair is added only when both key and value are non-empty; otherwise both
            // are dropped.
            if (!android.text.TextUtils.isEmpty(extraKey) && !android.text.TextUtils.isEmpty(extraValue)) {
                url = url + "/" + extraKey + "/" + extraValue;
            }

            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is added so the browser opens in its own task.
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchBrowser);
            // Runs only after startActivity returns, so a failed launch is never logged.
            AnalyticsLogger.reportTokenEvent(EventToken.Action_To_Pay, coin.getSKU());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String resolveBaseUrl() {
        if (!android.text.TextUtils.isEmpty(overrideUrl)) return overrideUrl;
        if (!android.text.TextUtils.isEmpty(fallbackUrl)) return fallbackUrl;
        return ReleaseOptions.INSTANCE.getPaymentLink();
    }
}
