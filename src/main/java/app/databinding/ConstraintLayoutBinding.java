/*
 * Concrete binding for a profile-style layout. The constructor finds nine views once through
 * mapBindings and passes them to BaseProfileBinding. After that it only tracks whether a rebind is
 * pending. It registers no observables and stores no variables, so executeBindings just clears
 * dirtyFlags and updates no view. Every method here reads or writes dirtyFlags while holding this
 * object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;

public class ConstraintLayoutBinding extends BaseProfileBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includedLayouts;

  /**
   * Maps each view id to its slot in the bindings array; the ids take slots 1 to 8, and slot 0 is
   * not listed, which together gives the 9 entries passed to mapBindings.
   */
  @Nullable
  public static final SparseIntArray viewsWithIds;

  /**
   * All bits are set at first, so a pending rebind is reported from the start; the constructor's
   * invalidateAll then narrows it to 1.
   */
  public long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.avatar, 1);
    viewsWithIds.put(R.id.subtitle, 2);
    viewsWithIds.put(R.id.title, 3);
    viewsWithIds.put(R.id.tv_Id, 4);
    viewsWithIds.put(R.id.iv_Arrow, 5);
    viewsWithIds.put(R.id.tv_status, 6);
    viewsWithIds.put(R.id.separator, 7);
    viewsWithIds.put(R.id.shapeableImageView, 8);
  }

  public ConstraintLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
  }

  public ConstraintLayoutBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields means no observable slots, which is why onFieldChange returns false.
    super(bindingComponent, root, 0
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[8]
        );
    // Clears the tag that mapBindings read to find this view, before setRootTag stores this
    // binding on the root.
    this.container.setTag(null);
    setRootTag(root);
    // invalidate all pending bindings
    invalidateAll();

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
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1L;
    }
    // The flag is set before the rebind is requested, so the scheduled executeBindings and any
    // hasPendingBindings call see it.
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // With nothing to evaluate, clearing the flag is the whole rebind; hasPendingBindings then
      // returns false until the next invalidateAll.
      this.dirtyFlags = 0;
    }
  }
}
