package net.melsafen.jhub.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the vendor billing SDK's styling (not the SDK): colours from the SDK's
 * params.properties where it names them, and the given button colours.
 */
public final class StyleUtil {
    private static final String PARAMS = "params.properties";

    private StyleUtil() {
    }

    private static Integer color(String key) {
        String value = PropertyUtils.getProperty(PARAMS, key);
        return value == null ? null : Color.parseColor(value);
    }

    private static void textColor(String key, TextView... views) {
        Integer c = color(key);
        if (c == null) return;
        for (TextView v : views) if (v != null) v.setTextColor(c);
    }

    public static void applyRoot(View root) {
        Integer c = color("bg.color");
        if (c != null && root != null) root.setBackgroundColor(c);
    }

    public static void applyTitles(TextView... views) {
        textColor("title.color", views);
    }

    public static void applyAmount(TextView... views) {
        textColor("amount.color", views);
    }

    public static void applyDescription(TextView... views) {
        textColor("description.color", views);
    }

    public static void applyButtonBackground(List<? extends View> buttons, int color) {
        for (View b : buttons) if (b != null) b.setBackgroundColor(color);
    }

    public static void applyButtonTextColors(List<? extends TextView> buttons, int enabledColor, int disabledColor) {
        ColorStateList colors = new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabledColor, enabledColor});
        for (TextView b : buttons) if (b != null) b.setTextColor(colors);
    }
}
