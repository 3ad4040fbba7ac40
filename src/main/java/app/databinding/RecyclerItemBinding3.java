/*
 * Binds a layout holding a root ConstraintLayout and one RecyclerView to a NeededReviewViewModel.
 * It registers no observables and binds no expressions, so executeBindings only clears the dirty
 * bits and the item passed to setItem is stored without changing any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model2.NeededReviewViewModel;

public class RecyclerItemBinding3 extends RecyclerLayoutBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The only ID-mapped view goes to slot 1, the RecyclerView passed to the superclass; slot 0 is
    // the root.
    sViewsWithIds.put(2131363725, 1);
  }
  // views
  public final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
  /**
   * Starts with all bits set; invalidateAll narrows it to 0x2 and executeBindings clears it.
   */
  public long mDirtyFlags = -1L;

  public RecyclerItemBinding3(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public RecyclerItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable slots, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mRootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Stores the item without setting a dirty bit or requesting a rebind; executeBindings reads
   * nothing from it.
   */
  public void setItem(NeededReviewViewModel item) {
    this.viewModel = item;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      case 13:
        setItem((NeededReviewViewModel) variable);
        break;
      // Unknown ids return false so the caller knows this layout has no such variable.
      default:
        return false;
    }
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
