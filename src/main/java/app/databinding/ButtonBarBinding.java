/*
 * Abstract binding base for a button bar layout that keeps six views as final fields and offers
 * two inflate entry points. A concrete subclass must pass the views in the constructor's parameter
 * order, which differs from the field order. Inflation goes through
 * ViewDataBinding.inflateInternal with one fixed layout resource, and the result is cast to this
 * type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBinding extends ViewDataBinding{
    @NonNull
    public final Button saveButton;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout buttonsLayout;
    /**
     * localFieldCount sets how many observables a subclass can register; here the views are only
     * stored.
     */
    public ButtonBarBinding(Object component, View root, int localFieldCount,
        Button saveButton, ImageView iconView, LinearLayout buttonsLayout, TextView titleText, TextView subtitleText, View divider) {
        super(component, root, localFieldCount);
        this.saveButton = saveButton;
        this.iconView = iconView;
        this.buttonsLayout = buttonsLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }

    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root serves only as the parent for layout parameters unless attachToRoot is true, in
        // which case the inflated view is added to it. The cast fails if the binding created for
        // this layout is not a ButtonBarBinding.
        return (ButtonBarBinding) ViewDataBinding.inflateInternal(inflater, 2131558524, root, attachToRoot, component);
    }
}
