/*
 * Binding for a panel with a RelativeLayout root and a RecyclerView found by view id. It accepts
 * an AddObjectViewModel as variable 13 but binds no expression to any view. setUiModel only stores
 * the model, and executeBindings only clears the dirty flag that invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import addobject.AddObjectViewModel;

public class PanelListBinding extends RecyclerBinding {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The RecyclerView has no binding tag, so it is found by this id and stored at bindings index
    // 1, with the root at index 0.
    sViewsWithIds.put(2131363505, 1);
  }

  public final RelativeLayout container;

  public long dirtyFlags = -1;

  public PanelListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public PanelListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // 0x2 is the initial rebind bit; executeBindings() here clears flags without touching views.
            dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      if (13 == variableId) {
        setUiModel((AddObjectViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  /**
   * No dirty bit, notifyPropertyChanged call or rebind follows, because no view here depends on
   * the model.
   */
  public void setUiModel(AddObjectViewModel UiModel) {
    this.mViewModel = UiModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
