/*
 * Starts Zarinpal payments and keeps one pending payment per payment type in SecureSharedData,
 * stored as Gson JSON under the key made of the type name plus "PaymentInfo". PayWithZarinpal
 * clears PAYMENT_RESULT and launches ZarinPaymentActivity. setOpenPaymentInfo writes the record,
 * and one overload also sends it through MainNetwork. getOpenPayment reads the record back, and
 * deleteOpenPaymentInfo blanks it.
 */
package ir.melvono.baham.zarinpal;

import app.helpers.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.classes.OpenPayment;
import ir.melvono.baham.enums.PaymentType;
import ir.melvono.baham.network.MainNetwork;
import app.preferences.SecureSharedData;
import ir.melvono.baham.zarinpal.models.PayInfo;

public class PaymentManager {
    public static String PAYMENT_RESULT;
    public static final int PAYMENT_REQUEST_CODE = 1155;

    /**
     * @return true when payment goes through Zarinpal instead of the market
     */
    public static boolean payWithoutMarket() {
        // Compares two identical literals, so the result is always true.
        return "PlayStore".equals("PlayStore");
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the outcome returns
     * to that activity's onActivityResult under PAYMENT_REQUEST_CODE.
     */
    public static void PayWithZarinpal(final Context context, PayInfo data) {
        PAYMENT_RESULT = "";
        ((Activity) context).startActivityForResult(new Intent(context, ZarinPaymentActivity.class).putExtra("data", data), PAYMENT_REQUEST_CODE);
    }

    public static void setOpenPaymentInfo(Context context, OpenPayment data, PayInfo payInfo) {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        SecureSharedData.saveData(context, payInfo.getPaymentType() + "PaymentInfo", dataStr);
        // Network failures are only logged, and the local copy saved above is kept either way.
        MainNetwork.SetZarinPaymentInfo(context, data, payInfo.getUserName(), payInfo.getPassword(), Logger::log, PaymentManager::printVolleyError, payInfo.getUserID(context));
    }

    private static void printVolleyError(VolleyError volleyError) {
        Logger.log(volleyError.getMessage());
    }

    public static void setOpenPaymentInfo(Context context, OpenPayment data, PaymentType paymentType) {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        SecureSharedData.saveData(context, paymentType + "PaymentInfo", dataStr);
    }

    public static void deleteOpenPaymentInfo(Context context, PaymentType paymentType) {
        // Writes an empty string instead of removing the key, which getOpenPayment reads as no
        // pending payment.
        SecureSharedData.saveData(context, paymentType + "PaymentInfo", "");
    }

    public static OpenPayment getOpenPayment(Context context, PaymentType paymentType) {
        String str = SecureSharedData.getData(context, paymentType + "PaymentInfo", "");
        // An empty value and JSON that fails to parse both give null.
        if (!str.isEmpty()) try {
            return new GsonBuilder().create().fromJson(str, new TypeToken<OpenPayment>() { }.getType());

        } catch (Exception e) {
            return null;
        }
        return null;
    }


}
