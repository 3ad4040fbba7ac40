/*
 * Concrete binding for a coordinator layout with an app bar, tabs and a pager that binds no
 * values. mapBindings collects seven views into an array. The array constructor passes six of them
 * to ToolbarTabsBinding and keeps slot 0 as the root. invalidateAll then schedules a bind whose
 * executeBindings only clears the dirty flags. setVariable accepts only variable id 13, and stores
 * that value as the handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import ir.melvono.baham.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.feed.DefaultErrorHandler;

public class AppBarTabsBinding extends ToolbarTabsBinding {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array that mapBindings fills; slot 0, read below as the root
   * layout, has no entry here.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131364209, 3);
    sViewsWithIds.put(2131363554, 1);
    sViewsWithIds.put(2131364069, 6);
    sViewsWithIds.put(2131363247, 4);
    sViewsWithIds.put(R.id.right_icon, 5);
    sViewsWithIds.put(2131361800, 2);
  }
  /**
   * -1 marks every bit dirty until invalidateAll assigns its mask in the constructor.
   */
  public long dirtyFlags = -1;
  // views
  @NonNull
  public final CoordinatorLayout rootLayout;

  public AppBarTabsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 only marks the first bind; executeBindings() just clears the flags.
      dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    // Always false: the local field count is 0, so no LiveData or observable field is registered
    // and no change can ask for a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      if (13 == variableId) {
        setViewModel((DefaultErrorHandler) variable);
      }
      else {
        // Any other id reports false, so the caller knows this binding does not hold that
        // variable.
        variableSet = false;
      }
    return variableSet;
  }

  public void setViewModel(@Nullable DefaultErrorHandler viewModel) {
    // Stores the value only; no dirty bit is set and no rebind is requested, since executeBindings
    // reads nothing.
    this.handler = viewModel;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  public AppBarTabsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[2]
        , (AppCompatImageView) bindings[4]
        , (ViewPager) bindings[1]
        , (AppCompatImageView) bindings[5]
        , (TabLayout) bindings[6]
        , (Toolbar) bindings[3]
        );
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Links the root view to this binding before the first rebind is scheduled.
    setRootTag(root);
    invalidateAll();
  }
}
