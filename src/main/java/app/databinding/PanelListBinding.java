package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import addobject.AddObjectViewModel;

/**
 * Binding for a panel list; its only variable is the UI model, id 13.
 */
public class PanelListBinding extends RecyclerBinding {
  public static final p4.r_2.i_2 sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131363505, 1);
  }

  public final RelativeLayout container;

  public long dirtyFlags = -1;

  public PanelListBinding(p4.f_2 bindingComponent, View root) {
    // Asks for 2 slots: the container root in slot 0 and the RecyclerView mapped to slot 1.
    this(bindingComponent, root, p4.r_2.H(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public PanelListBinding(p4.f_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        X(root);
        D();
  }

  @Override
  public void D() {
    synchronized(this) {
            // 0x2 is the initial rebind bit; m() here clears flags without touching views.
            dirtyFlags = 0x2L;
    }
    N();
  }

  @Override
  public boolean A() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean Y(int variableId, Object variable)  {
    boolean variableSet = true;
      // Ids other than 13 return false so the caller knows this binding rejected the variable.
      if (13 == variableId) {
        setUiModel((AddObjectViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  /**
   * Unlike other setters it marks nothing dirty and schedules no rebind, so the new model is not
   * pushed to views.
   */
  public void setUiModel(AddObjectViewModel UiModel) {
    this.viewModel = UiModel;
  }

  @Override
  public boolean I(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void m() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
