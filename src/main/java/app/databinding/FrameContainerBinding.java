/*
 * Concrete binding that maps a four-slot view array into OverlayBinding and accepts a
 * ProfileHandler under variable id 13. Slot 0 is the root FrameLayout and slots 1 to 3 come from
 * viewIdMap. executeBindings only clears the dirty flag, so no view depends on the handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.nearby.adapter.ProfileHandler;

public class FrameContainerBinding extends OverlayBinding  {

  public static final ViewDataBinding.IncludedLayouts includes = null;

  public static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(2131362902, 1);
    viewIdMap.put(2131363800, 2);
    viewIdMap.put(2131362537, 3);
  }

  public final FrameLayout frameContainer;

  /**
   * invalidateAll sets this to 0x2, and hasPendingBindings returns true while any bit remains.
   */
  public long dirtyFlags = -1L;

  public FrameContainerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  public FrameContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[3]
        , (RelativeLayout) bindings[1]
        , (RelativeLayout) bindings[2]
        );
    this.frameContainer = (FrameLayout) bindings[0];
    this.frameContainer.setTag(null);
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

  /**
   * Any other id returns false, and a value of another type under id 13 throws ClassCastException
   * at the cast.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (13 == variableId) {
      setHandler((ProfileHandler) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * Only stores the handler in mModel; it sets no dirty bit and requests no rebind, and no
   * expression in executeBindings reads it.
   */
  public void setHandler(ProfileHandler handler) {
    this.mModel = handler;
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
