/*
 * Static quiz helpers that show an HTTP error toast, open the help dialog and cache help counts.
 * loadPaymentServices fetches the quiz_help price list and stores each service's price in
 * AppPreferences, keyed by its extra data. getHelpCount and getHelpText read those stored values
 * back, so they return whatever was last saved.
 */
package app.promo;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.api.ApiService;
import app.api.TextHolder;
import jalsabex.QuizHelpDialog;
import ir.melvono.baham.enums.HelpType;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.model.PaymentService;
import ir.melvono.baham.model.Service;
import ir.melvono.baham.model.mToast;
import app.preferences.AppPreferences;

public abstract class QuizGameIds {

    public static long timeoutMs = 20000;

    public static int maxRetries = 3;

    public static long retryDelayMs = 20000;

    public static boolean helpShown = false;

    public static String defaultCount = "0";

    public static void showError(FragmentActivity activity, Throwable error) {
        mToast.ShowHttpError(activity);
    }

    public static void showHelpDialog(FragmentManager fm, String tag) {
        QuizHelpDialog dialog = new QuizHelpDialog();
        Bundle b = new Bundle();
        // The tag argument travels as the dialog's "Text" argument, while the fragment-manager tag
        // is fixed, so every call shows the dialog under the same tag.
        b.putString("Text", tag);
        dialog.setArguments(b);
        dialog.show(fm, "QuizHelpDialog");
    }

    public static void loadPaymentServices(FragmentActivity activity) {
        ApiService.INSTANCE.getServicePrice(PaymentServices.quiz_help).enqueue(activity, resp -> {
            TextHolder response = (TextHolder) resp;
            try {
                // A null value skips the loop. A failed cast, or any exception inside the loop, is
                // printed and dropped, and prices stored before the failure stay in place.
                PaymentService obj = (PaymentService) response.getValue();
                if (obj != null) {
                    for (Service model : obj.getServices()) {
                        AppPreferences.getInstance().setHelpCount(model.getExtra_data(), model.getPrice());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, new ActivityErrorHandler(activity));
    }

    public static int getHelpCount(Context context, HelpType helpType) {
        return AppPreferences.getInstance().getHelpCount(helpType);
    }

    public static String getHelpText(Context context, HelpType helpType) {
        // Example: a stored count of 5 yields the string "5".
        int count = getHelpCount(context, helpType);
        return String.valueOf(count);
    }
}
