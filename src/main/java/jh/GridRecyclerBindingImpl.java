/*
 * Binds a constraint layout that holds a grid recycler view and a plain view, and stores an emoji
 * store view model that the binding pass does not read. invalidateAll sets bit 2 and requests a
 * pass, and executeBindings only zeroes the flags, so a pass leaves the views unchanged.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.GridRecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.profile.ui.EmojiStoreViewModel;

public class GridRecyclerBindingImpl extends app.databinding.GridLayoutBinding2 {
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * Two id-only views fill slots 1 and 2; the root at slot 0 is found by its tag.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        VIEW_IDS.put(2131363682, 1);
        VIEW_IDS.put(2131363286, 2);
    }

    public GridRecyclerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root and the two id-only views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public GridRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (GridRecyclerView) bindings[2], (View) bindings[1]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means a pass is pending; executeBindings() is the only place that clears it.
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 13 is cast to EmojiStoreViewModel; any other id returns false.
        if (13 == variableId) {
            setViewModel((EmojiStoreViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(EmojiStoreViewModel ViewModel) {
        // Assigns the model without touching dirtyFlags or requesting a rebind, so a new model
        // alone starts no pass.
        this.model = ViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
