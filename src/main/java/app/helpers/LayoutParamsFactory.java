/*
 * Builds FrameLayout and LinearLayout parameters from dp values, converted with the system display
 * metrics and rounded up. Sizes pass through size(), so a negative constant reaches the params
 * unchanged, while margins always go through dp().
 */
package app.helpers;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout parameters from sizes and margins in dp. A negative size is MATCH_PARENT (-1) or
 * WRAP_CONTENT (-2) as it is.
 */
public final class LayoutParamsFactory {

    public static Typeface defaultTypeface = Typeface.DEFAULT;

    private LayoutParamsFactory() {
    }

    private static int dp(float value) {
        // Rounding up keeps small values visible: 0.5 dp at density 1 gives 1 px rather than 0,
        // and 0 stays 0.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics()));
    }

    private static int size(float value) {
        // A value of -2f casts to -2, WRAP_CONTENT, and -1f to MATCH_PARENT; any value of 0 or
        // more is treated as dp.
        return value < 0 ? (int) value : dp(value);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float left, float top, float right, float bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }
}
