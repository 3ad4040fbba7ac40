/*
 * Static helpers that turn a resource id into a Drawable or a ColorStateList for the given
 * context.
 */
package ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.ContextCompat;

public abstract class ResourceHelper {
    /**
     * Lookup goes through the shared ResourceManagerInternal.get() instance rather than the
     * context's own resources.
     */
    public static Drawable getDrawable(Context context, int i) {
        return ResourceManagerInternal.get().getDrawable(context, i);
    }

    public static ColorStateList getColorStateList(Context context, int i) {
        // Colour state lists take a separate route, through ContextCompat.
        return ContextCompat.getColorStateList(context, i);
    }
}
