/*
 * Binds a layout whose root is a ConstraintLayout holding one animation view, and it has no data
 * variables, so its binding work is only dirty-flag bookkeeping. The first constructor has the
 * data binding library map the inflated tree into a two-slot array: the root goes in slot 0 and
 * the view with id icon in slot 1. The second constructor passes slot 1 to the superclass and
 * keeps slot 0 as rootLayout. invalidateAll sets a single flag, and executeBindings only clears
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.R;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public class AnimationLayoutBinding extends AnimationBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The view found by this id goes into slot 1 of the mapped array, and slot 0 always holds
        // the root.
        sViewsWithIds.put(R.id.icon, 1);
    }
    // views
    public final ConstraintLayout rootLayout;

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public AnimationLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    public AnimationLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        super(bindingComponent, view, 0
                , (BahamAnimationView) obj[1]
        );
        this.rootLayout = (ConstraintLayout) obj[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the library can find the binding from that view
        // later.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags start non-zero: -1 from the initializer, then 1 from invalidateAll in the
            // constructor. A fresh binding therefore reports pending work until executeBindings
            // first runs.
            if (mDirtyFlags == 0) return false;
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int increasedInt, Object observableObj, int BR) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
