/*
 * Binding for a layout with a root LinearLayoutCompat, an image view and a RecyclerView. It has no
 * variables and no observed fields, so it only maps views and clears its dirty flag when bindings
 * run. The image and the list are found by view id through sViewsWithIds and passed to the
 * ImageRecyclerBinding constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

public class ImageListBinding2 extends ImageRecyclerBinding {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Both views are found by id and stored at bindings indexes 1 and 2, with the root at index 0,
    // which is why mapBindings is passed a count of 3.
    sViewsWithIds.put(2131362188, 1);
    sViewsWithIds.put(2131363286, 2);
  }

  public final LinearLayoutCompat rootLayout;

  public long dirtyFlags = -1;

  public ImageListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public ImageListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // Only the rebind bit is set, so hasPendingBindings() reports pending work until executeBindings() clears it.
            dirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // No view is bound, so executeBindings only resets the flag that invalidateAll set.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
