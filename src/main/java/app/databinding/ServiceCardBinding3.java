/*
 * Abstract binding that wraps a single service card view and takes a ServiceItemHolder through the
 * abstract setItem. Instances come from the static inflate methods, where the three-argument form
 * forwards to the four-argument one with a null component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cards.ServiceItemHolder;
import ir.melvono.baham.ui.servicetab.ServiceCardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ServiceCardBinding3 extends ViewDataBinding {
    public ServiceItemHolder item;
    public final ServiceCardView serviceCard;

    public ServiceCardBinding3(Object _bindingComponent, View _root, int _localFieldCount, ServiceCardView serviceCard) {
        super(_bindingComponent, _root, _localFieldCount);
        this.serviceCard = serviceCard;
    }

    public abstract void setItem(ServiceItemHolder item);

    /**
     * Same as the four-argument form but with a null component, after calling DataBindingUtil.getDefaultComponent().
     */
    public static ServiceCardBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The component returned here is dropped; null is still what gets forwarded.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static ServiceCardBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Casts whatever inflateInternal returns for the fixed layout id, so a layout bound to
        // another class throws ClassCastException here.
        return (ServiceCardBinding3) ViewDataBinding.inflateInternal(inflater, 2131558825, root, attachToRoot, component);
    }
}
