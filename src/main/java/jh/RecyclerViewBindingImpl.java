/*
 * Wraps a layout whose only view is a recycler view, exposed as the base class list field, and
 * stores a share-preference view model that the binding pass does not read. executeBindings only
 * clears the flags set by invalidateAll.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.sharepref.SharePreferenceViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RecyclerViewBindingImpl extends app.databinding.FragmentSharePreferenceBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * Null because the single view is the root, which is found by its tag, so no id-only views
     * need mapping.
     */
    public static final SparseIntArray VIEW_IDS = null;
    public long dirtyFlags = -1L;

    public RecyclerViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot, for the recycler view at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public RecyclerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[0]);
        this.list.setTag(null);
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
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 13 is cast to SharePreferenceViewModel; any other id returns false.
        if (13 == variableId) {
            setViewModel((SharePreferenceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(SharePreferenceViewModel ViewModel) {
        // Sets no dirty bit and requests no rebind.
        this.viewModel = ViewModel;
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
