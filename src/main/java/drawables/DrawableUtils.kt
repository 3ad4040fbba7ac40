package drawables

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object DrawableUtils {
    /**
     * The drawable of [res] tinted with [color] (in [mode], source-in when null); [mutate] keeps
     * the tint off the other users of the same resource. A null colour leaves it untinted.
     */
    @JvmStatic
    fun getTintedDrawable(
        context: Context,
        @DrawableRes res: Int,
        mode: PorterDuff.Mode?,
        color: Int?,
        mutate: Boolean,
    ): Drawable? {
        var drawable = ContextCompat.getDrawable(context, res) ?: return null
        if (mutate) drawable = drawable.mutate()
        if (color != null) drawable.setColorFilter(color, mode ?: PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
