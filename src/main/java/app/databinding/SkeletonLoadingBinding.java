/*
 * Holds five SkeletonView placeholders inside a ConstraintLayout, with no variables, observables
 * or values to bind. The constructor maps six slots, clears the root's tag and registers the root
 * view. executeBindings only resets mDirtyFlags, so the views keep the state the layout gives
 * them. setVariable returns true for any id without storing it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.ui.servicetab.SkeletonView;

public class SkeletonLoadingBinding extends SkeletonLayoutBinding2  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 5 are the SkeletonViews found by id; slot 0 is the root layout, found by its
        // tag.
        sViewsWithIds.put(2131364491, 1);
        sViewsWithIds.put(2131364493, 2);
        sViewsWithIds.put(2131362524, 3);
        sViewsWithIds.put(2131362475, 4);
        sViewsWithIds.put(2131364360, 5);
    }
    public final ConstraintLayout rootLayout;

    public SkeletonLoadingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public SkeletonLoadingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots are registered, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (SkeletonView) bindings[4]
            , (SkeletonView) bindings[3]
            , (SkeletonView) bindings[5]
            , (SkeletonView) bindings[1]
            , (SkeletonView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 marks a full rebind; hasPendingBindings stays true until executeBindings
                // clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
}
