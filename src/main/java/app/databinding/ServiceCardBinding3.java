package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cards.ServiceItemHolder;
import ir.melvono.baham.ui.servicetab.ServiceCardView;
import p4.g_2;
import p4.r_2;

/**
 * Binding that wraps a single service card view for one list item.
 */
public abstract class ServiceCardBinding3 extends r_2 {
    public ServiceItemHolder item;
    public final ServiceCardView serviceCard;

    public ServiceCardBinding3(Object _bindingComponent, View _root, int _localFieldCount, ServiceCardView serviceCard) {
        super(_bindingComponent, _root, _localFieldCount);
        this.serviceCard = serviceCard;
    }

    public abstract void setItem(ServiceItemHolder item);

    /**
     * Same as the four-argument form but with a null component, after calling g_2.g().
     */
    public static ServiceCardBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        g_2.g();
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * The cast relies on the layout id resolving to a subclass of this binding.
     */
    public static ServiceCardBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ServiceCardBinding3) r_2.B(inflater, 2131558825, root, attachToRoot, component);
    }
}
