/*
 * Holds a RelativeLayout root with a toolbar, a RecyclerView and a ProgressBar, and binds no data
 * to them. The three child views get their slots through sViewsWithIds, and each binding pass only
 * clears the dirty bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarListBinding2 extends ToolbarListBinding {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    /**
     * The root is held here; the constructor clears its tag before setRootTag marks the root for
     * this binding.
     */
    public final RelativeLayout mRootLayout;

    // views with ids but no bindings
    static {
        sViewsWithIds.put(2131364209, 1);
        sViewsWithIds.put(2131364054, 2);
        sViewsWithIds.put(2131363672, 3);
    }

    public ToolbarListBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ToolbarListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed-field slots; the toolbar, list and progress bar come from slots 1, 2 and 3.
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[3]
                , (RecyclerView) bindings[2]
                , (Toolbar) bindings[1]
        );

        mRootLayout = (RelativeLayout) bindings[0];
        mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int extScope, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Reports every variable id as accepted without storing anything, since no variable is
        // bound.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only clears the pending state, since no view depends on data.
            mDirtyFlags = 0;
        }
    }

}
