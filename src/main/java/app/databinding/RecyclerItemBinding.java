/*
 * Binding for a layout whose only dynamic part is a stored view model. It keeps the root layout
 * and two views found by id, observes nothing and writes nothing to the views. Variable id 13
 * stores a RecyclerViewModel, and executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import callback.RecyclerViewModel;

public class RecyclerItemBinding extends RecyclerBinding3 {

    public static final ViewDataBinding.IncludedLayouts sIncludedViews = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // The views with these ids fill slots 1 and 2 of the three-slot array and are handed to
        // the superclass constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ir.melvono.baham.R.id.emptyLayout, 1);
        sViewsWithIds.put(ir.melvono.baham.R.id.emptyTitleView, 2);
    }

    public final RelativeLayout rootLayout;
    /**
     * Starts at -1 and is set to 2 by invalidateAll in the constructor; since executeBindings only
     * clears it, its only effect is on what hasPendingBindings reports.
     */
    public long dirtyFlags = -1L;

    public RecyclerItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludedViews, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags == 0L) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed slots no field change can arrive, so nothing is ever marked dirty
        // here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean _isSet = true;
        if (13 == variableId) {
            setViewModel((RecyclerViewModel) variable);
        } else {
            _isSet = false;
        }
        return _isSet;
    }

    public RecyclerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (View) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all to trigger the bindings
        invalidateAll();
    }

    public void setViewModel(RecyclerViewModel viewModel) {
         // Only stores the reference: no dirty bit is set and no rebind is requested, so assigning
         // a view model changes no view.
         this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
