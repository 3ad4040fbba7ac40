package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Colors and drawables of the app's resources, read for the given context's theme.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    /** A color resource, or the color a theme attribute (R.attr) points to in the context's theme. */
    public static int resolveColor(Context context, int res) {
        if (!"attr".equals(context.getResources().getResourceTypeName(res))) {
            return getColor(context, res);
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(res, value, true);
        return value.resourceId != 0 ? getColor(context, value.resourceId) : value.data;
    }
}
