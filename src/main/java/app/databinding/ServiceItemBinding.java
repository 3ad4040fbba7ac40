/*
 * Abstract data-binding base for a service list row showing one RoundedImageView, bound to a
 * ServiceListItem kept in mServiceItem. Subclasses implement setServiceItem, getServiceItem
 * returns the stored value, and the inflate overloads build an instance from one fixed layout
 * resource under an optional parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.model.ServiceListItem;
import ir.melvono.baham.tools.avatar.RoundedImageView;

public abstract class ServiceItemBinding extends ViewDataBinding {
    public final RoundedImageView avatarImage;
    public ServiceListItem mServiceItem;

    public ServiceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RoundedImageView avatarImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
    }

    public abstract void setServiceItem(ServiceListItem serviceItem);

    public ServiceListItem getServiceItem() {
        // Returns null until mServiceItem has been assigned.
        return mServiceItem;
    }

    public static ServiceItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Passes the default component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ServiceItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // root supplies layout parameters, and the inflated view is added to it only when
        // attachToRoot is true.
        return (ServiceItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558826, root, attachToRoot, component);
    }
}
