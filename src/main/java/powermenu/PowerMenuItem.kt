/*
 * Holds the mutable fields of one menu entry, where the icon comes from a resource id or a
 * Drawable. Both secondary constructors fill the remaining fields with defaults.
 */
package powermenu

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes

/**
 * The generated equals and hashCode cover every field, so mutating an item changes its hash.
 */
data class PowerMenuItem(
    var title: CharSequence? = null,
    var isSelected: Boolean = false,
    @DrawableRes var iconRes: Int = 0,
    var icon: Drawable? = null,
    val iconContentDescription: CharSequence? = null,
    var tag: Any? = null,
    var textColor: Int? = null,
    var spacer: Boolean? = null
) {
    constructor(title: CharSequence?) : this(title, false, 0, null, null, null, null, null)

    constructor(
        title: CharSequence?,
        isSelected: Boolean,
        iconRes: Int,
        icon: Drawable?,
        iconContentDescription: CharSequence?,
        tag: Any?
    ) : this(title, isSelected, iconRes, icon, iconContentDescription, tag, null, null)
}
