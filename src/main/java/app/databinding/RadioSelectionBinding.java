/*
 * Abstract binding for a selection dialog with a title, subtitle, radio group, two Material
 * buttons, a divider, a footer text and a RelativeLayout root; the static inflate methods build it
 * from one fixed layout resource.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class RadioSelectionBinding extends androidx.databinding.ViewDataBinding {

    public RadioSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout rootLayout
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        , android.widget.RadioGroup optionGroup
        , com.google.android.material.button.MaterialButton positiveButton
        , com.google.android.material.button.MaterialButton negativeButton
        , android.view.View dividerView
        , android.widget.TextView footerText
    ) {
        // Fields are set only after the superclass constructor returns, in the order the subclass
        // passes the views.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.optionGroup = optionGroup;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.dividerView = dividerView;
        this.footerText = footerText;
    }
    @NonNull
    public static RadioSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // the default component is looked up and passed on
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RadioSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Here the caller's component, including the default one from the three-argument overload,
        // reaches inflateInternal; the cast throws ClassCastException if the layout's binding is
        // not a RadioSelectionBinding.
        return (RadioSelectionBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558646, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView subtitleView;
    @NonNull
    public final android.widget.RadioGroup optionGroup;
    @NonNull
    public final com.google.android.material.button.MaterialButton positiveButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton negativeButton;
    @NonNull
    public final android.view.View dividerView;
    @NonNull
    public final android.widget.TextView footerText;
}
