/*
 * Abstract binding whose layout holds a single ServiceCardView, plus the ServiceItemHolder that it
 * shows. inflate creates it from the layout resource through inflateInternal, and the short
 * overload passes a null component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.melvono.baham.ui.servicetab.ServiceCardView;
import app.cards.ServiceItemHolder;

public abstract class ServiceCardBinding extends androidx.databinding.ViewDataBinding {
  public final ServiceCardView card;

  public ServiceItemHolder serviceModel;

  public ServiceCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ServiceCardView card) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
  }

  public static ServiceCardBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The result of the default component lookup is discarded, and a null component reaches
    // inflateInternal.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static ServiceCardBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (ServiceCardBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558833, root, attachToRoot, component);
  }
}
