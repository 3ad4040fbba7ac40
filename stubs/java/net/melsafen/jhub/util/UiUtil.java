package net.melsafen.jhub.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonSuccess;

import java.util.Locale;
import java.util.regex.Pattern;

/** Stand-in for the vendor billing SDK's UI helpers (not the SDK). */
public final class UiUtil {
    /** An Iranian mobile number: 09xxxxxxxxx, optionally written with +98, 0098 or 98 instead of 0. */
    private static final Pattern MOBILE = Pattern.compile("^(?:\\+98|0098|98|0)9\\d{9}$");

    private UiUtil() {
    }

    public static String getErrorMessage(Context context, SonSuccess answer) {
        String detail = answer == null ? null : answer.getErrorDetail();
        if (detail != null && !detail.isEmpty()) return detail;
        return "Error " + (answer == null ? "" : answer.getErrorCode());
    }

    public static String getPriceText(Context context, SonContent content) {
        Long price = content.getPrice();
        return price == null ? "" : TextUtil.localize(String.format(Locale.ROOT, "%,d", price));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
