/*
 * Binds a placeholder layout made of skeleton views, with no data variables to evaluate. The first
 * constructor maps the tree into a nine-slot array: the root at slot 0, found by its binding tag,
 * and eight views at slots 1 to 8, found through the id table, including R.id.icon at slot 2. All
 * nine views go to the superclass, root included, so no root field is declared here.
 * executeBindings only clears the dirty flag that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.R;

import ir.melvono.baham.ui.servicetab.SkeletonView;

public class SkeletonLayoutBinding extends SkeletonBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364380, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(2131362474, 3);
        sViewsWithIds.put(2131364335, 4);
        sViewsWithIds.put(2131364336, 5);
        sViewsWithIds.put(2131362577, 6);
        sViewsWithIds.put(2131363562, 7);
        sViewsWithIds.put(2131364348, 8);
    }

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public SkeletonLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    public SkeletonLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        // The order here follows the superclass parameters, not the slot numbers: slot 3 comes
        // first and the root, slot 0, comes fourth.
        super(bindingComponent, view, 0
                , (ConstraintLayout) obj[3]
                , (View) obj[6]
                , (SkeletonView) obj[2]
                , (ConstraintLayout) obj[0]
                , (LinearLayoutCompat) obj[7]
                , (SkeletonView) obj[4]
                , (SkeletonView) obj[5]
                , (SkeletonView) obj[8]
                , (SkeletonView) obj[1]
        );
        // The id-mapped views carry no binding tags, so only this view's tag is cleared.
        this.contentLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            // With nothing bound, a pass only clears the flag, after which hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
}
