/*
 * Holds direct references to the three views of a sheet layout, a title, an action button and a
 * subtitle, together with the ChatInputViewModel the sheet is bound to; concrete subclasses supply
 * setSheet and the binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActionSheetBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    @NonNull
    public final ir.melvono.baham.tools.button.ActionButton actionButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitle;
    public in.ChatInputViewModel mSheet;

    public ActionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView title, ir.melvono.baham.tools.button.ActionButton actionButton
        , androidx.appcompat.widget.AppCompatTextView subtitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.actionButton = actionButton;
        this.subtitle = subtitle;
    }

    /**
     * Implementations receive the bound model here, and the parameter is marked nullable, so null
     * must be handled.
     */
    public abstract void setSheet(@Nullable in.ChatInputViewModel Sheet);

}
