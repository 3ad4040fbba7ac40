/*
 * Binds a pager layout: a ViewPager2 and a DotsIndicator go to the base class, and the root
 * RelativeLayout is kept in this class. One variable, id 13, is accepted as a ServiceItemHolder
 * and stored, but executeBindings() never reads it, so no view is updated from that data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import ir.melvono.baham.util.wiget.DotsIndicator;

import app.cards.ServiceItemHolder;

public class DotsPagerBinding2 extends DotsPagerBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364549, 1);
        sViewsWithIds.put(2131364068, 2);
    }
    public final RelativeLayout rootLayout;

    public long mDirtyFlags = -1L;

    public DotsPagerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 3 slots: slot 0 is the root, and slots 1 and 2 are filled from the two ids
        // in sViewsWithIds, matching the ViewPager2 and DotsIndicator casts below.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public DotsPagerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (DotsIndicator) bindings[2]
            , (ViewPager2) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets; hasPendingBindings() reports true
                // until executeBindings() clears it.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((ServiceItemHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ServiceItemHolder Model) {
        this.mViewModel = Model;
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
