/*
 * Concrete binding with no variables or expressions; it only locates the layout's views and hands
 * them to ButtonBarBinding. mapBindings fills a seven-slot array, with slot 0 as the root and
 * slots 1 to 6 as the views found by id through viewIdMap. The constructor sets the dirty flag,
 * and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;

public class ButtonPanelBinding extends ButtonBarBinding  {

  public static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps view ids to slots in the bindings array, and the constructor casts each slot to the type
   * the parent constructor expects.
   */
  public static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(2131364529, 1);
    viewIdMap.put(2131362979, 2);
    viewIdMap.put(R.id.title, 3);
    viewIdMap.put(2131364422, 4);
    viewIdMap.put(2131363268, 5);
    viewIdMap.put(2131362298, 6);
  }

  public final LinearLayoutCompat rootLayout;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1. Any
   * nonzero value is what hasPendingBindings reports.
   */
  public long dirtyFlags = -1L;

  public ButtonPanelBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
  }

  public ButtonPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (View) bindings[1]
        );
    this.rootLayout = (LinearLayoutCompat) bindings[0];
    // Clears the plain tag on the root layout before setRootTag records this binding on root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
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
      return variableSet;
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
