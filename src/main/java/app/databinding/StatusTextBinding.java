/*
 * Abstract binding for a ServiceItemHolder row with title and subtitle text, an icon and a
 * ConstraintLayout container. The static inflate helpers create it from a fixed layout resource
 * through ViewDataBinding.inflateInternal, and setItem is left to a concrete binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.ServiceItemHolder;

public abstract class StatusTextBinding extends androidx.databinding.ViewDataBinding {

    public final TextView titleText;

    public final ConstraintLayout container;

    public final ImageView iconView;

    public final TextView subtitleText;

    /**
     * Public and null until set; setItem is the setter a concrete binding provides for it.
     */
    public ServiceItemHolder item;

    public StatusTextBinding(Object component, View root, int localFieldCount,
                             final TextView titleText,

                             final ConstraintLayout container,

                             final ImageView iconView,

                             final TextView subtitleText
    ) {
        super(component, root, localFieldCount);
        this.titleText = titleText;
        this.container = container;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }

    /**
     * Returns the binding cast to this type. The view is attached to parent only when
     * attachToParent is true, and component is handed to the new binding.
     */
    public static StatusTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent, Object component) {
        return (StatusTextBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558831, parent,
                attachToParent, component);
    }

    public static StatusTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Delegates with the component from androidx.databinding.DataBindingUtil.getDefaultComponent(), as the other inflate helpers
        // do.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public abstract void setItem(ServiceItemHolder serviceItemHolder);
}
