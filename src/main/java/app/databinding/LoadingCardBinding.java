/*
 * Concrete binding for a loading card layout: the constructor maps the inflated tree into a
 * nine-slot array, hands most views to the CardAvatarBinding constructor and keeps the
 * RelativeLayout itself. It binds no variables, so dirtyFlags is its only state: invalidateAll
 * marks it dirty and requests a rebind, executeBindings clears it, and hasPendingBindings reports
 * whether it is non-zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import ir.melvono.baham.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.melvono.baham.tools.SquareRelativeLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LoadingCardBinding extends CardAvatarBinding  {

  public static final ViewDataBinding.IncludedLayouts includes;
  public static final SparseIntArray viewsWithIds;
  // view ids mapped to their index in the bindings array
  static {
    includes = null;
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(2131362406, 2);
    viewsWithIds.put(2131362367, 3);
    viewsWithIds.put(R.id.image, 4);
    viewsWithIds.put(2131363666, 5);
    viewsWithIds.put(2131363041, 6);
    viewsWithIds.put(2131362958, 7);
    viewsWithIds.put(2131362957, 8);
  }
  // views
  public final RelativeLayout rootLayout;
  // variables
  public long dirtyFlags = -1;

  public LoadingCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }
  public LoadingCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (CardView) bindings[3], (View) bindings[2],
        (SquareRelativeLayout) bindings[0], (ImageView) bindings[8], (ImageView) bindings[7],
        (SimpleDraweeView) bindings[4], (SimpleDraweeView) bindings[6], (AVLoadingIndicatorView) bindings[5]);
    this.container.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[1];
    this.rootLayout.setTag(null);
    setRootTag(root);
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
        dirtyFlags = 1;
    }
    requestRebind();
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public boolean setVariable(int localFieldId, Object variable) {
    boolean variableSet = true;
      return variableSet;
  }
  @Override
  public void executeBindings() {
    // Resets the flag so hasPendingBindings returns false; for example, after construction
    // dirtyFlags is 1, and one pass here drops it to 0.
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
  }
