/*
 * Display helpers: dp-to-pixel conversion rounded up, plus preset Paint objects for a
 * semi-transparent black shadow and a white 3-pixel stroke.
 */
package image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class ViewUtils {
    public static int dpToPx(float dpValue, Context context) {
        // Zero returns early without touching the context.
        if (dpValue == 0) return 0;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds up, so 1dp at density 1.5 becomes 2px and 1.5dp at density 2 becomes 3px.
        return (int) Math.ceil(density * dpValue);

    }

    public static Paint createShadowPaint(Context context) {
        Paint paint = new Paint();
        int shadowColor = Color.parseColor("#B0000000");
        paint.setColor(shadowColor);
        return paint;

    }

    public static Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        return paint;
    }
}
