/*
 * Binds a layout with two mapped views: the root ConstraintLayout and the animation view
 * registered under R.id.icon, which goes to the base class. It takes no variables and observes
 * nothing, so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.R;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public class AnimationBinding3 extends AnimationViewBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
    }
    public final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll() then narrows it to the single
     * 0x1 bit.
     */
    public long mDirtyFlags = -1L;

    public AnimationBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings returns an array of 2 views: index 0 is the root and index 1 is the view
        // registered under R.id.icon in sViewsWithIds.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public AnimationBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BahamAnimationView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id, including an unknown one, is reported as set, while nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
