/*
 * Concrete binding that passes a RecyclerView and a plain view, found by id in slots 2 and 1, to
 * RecyclerBinding2 and keeps the root RelativeLayout from slot 0. Variable id 13 takes a
 * UserMonitorPresenter, which is stored in mAdapter. executeBindings binds nothing and just clears
 * the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.list2.UserMonitorPresenter;

public class RecyclerContainerBinding extends RecyclerBinding2  {

  public static final ViewDataBinding.IncludedLayouts includes = null;

  public static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(2131363666, 1);
    viewIdMap.put(2131363286, 2);
  }

  public final RelativeLayout listContainer;

  /**
   * Set to 0x2 by the constructor's invalidateAll and back to 0 by executeBindings.
   */
  public long dirtyFlags = -1L;

  public RecyclerContainerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
  }

  /**
   * The zero passed to super means no observable fields are tracked, so onFieldChange never has a
   * case to handle.
   */
  public RecyclerContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[2]
        , (View) bindings[1]
        );
    this.listContainer = (RelativeLayout) bindings[0];
    this.listContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (13 == variableId) {
      setItem((UserMonitorPresenter) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * Only stores the item; with no dirty bit and no requestRebind, changing it updates no view.
   */
  public void setItem(UserMonitorPresenter item) {
    this.mAdapter = item;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
