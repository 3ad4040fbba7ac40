/*
 * Stores the five views of a section row, a top and a bottom divider, a title, an icon and a
 * subtitle, with no variables or binding logic of its own.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class DividerBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.view.View topDivider;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.view.View bottomDivider;

    public DividerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View topDivider, android.widget.TextView titleText
        , android.widget.ImageView icon, android.widget.TextView subtitle, android.view.View bottomDivider
    ) {
        // Called by a concrete subclass once the views have been located; each reference is final
        // and is set exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.titleText = titleText;
        this.icon = icon;
        this.subtitle = subtitle;
        this.bottomDivider = bottomDivider;
    }

}
