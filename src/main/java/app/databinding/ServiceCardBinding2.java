/*
 * Binds a service card layout whose only view, the ServiceCardView, sits at slot 0 of the mapped
 * array. setService() stores the model but sets no bit and requests no rebind. executeBindings()
 * only clears the flags, so nothing from the model reaches the card through this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.cards.ServiceItemHolder;
import ir.melvono.baham.ui.servicetab.ServiceCardView;

public class ServiceCardBinding2 extends ServiceCardBinding  {

  // Included layouts

  public static final ViewDataBinding.IncludedLayouts includes = null;

  // View IDs

  public static final SparseIntArray viewIdMap = null;

  public long dirtyFlags = -1L;

  public ServiceCardBinding2(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 1, includes, viewIdMap));
  }

  public ServiceCardBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0, (ServiceCardView) bindings[0]);
    this.card.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The initial-bind bit only makes hasPendingBindings() true until the next pass clears it.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldID, Object object, int fieldID) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Nothing is bound from the service model; only the pending flags are cleared
    synchronized (this) {
      dirtyFlags = 0;
      return;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 13 is accepted.
    if (13 == variableId) {
      setService((ServiceItemHolder) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setService(ServiceItemHolder Service) {
    // No dirty bit, property notification or rebind follows this assignment.
    this.serviceModel = Service;
  }
}
