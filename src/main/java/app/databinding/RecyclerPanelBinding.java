/*
 * Binds a layout holding a list, a title and an image to a PribeBexViewModel that is stored but
 * never read. The four views found by id go to the superclass, the root ConstraintLayout stays
 * here, and executeBindings() only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ui.review.PribeBexViewModel;

import ir.melvono.baham.R;

/**
 * Binding for a layout whose only variable is a PribeBexViewModel; nothing in the view
 * hierarchy depends on it, so rebinding changes no view.
 */
public class RecyclerPanelBinding extends MediaListBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views found by id instead of by binding tag, mapped to slots 1 to 4 of the five-slot
     * bindings array; slot 0 is the ConstraintLayout kept in rootLayout3.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361800, 1);
        sViewsWithIds.put(2131363100, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(2131363725, 4);
    }
    /**
     * -1 sets every bit; the constructor's invalidateAll() overwrites it with 0x2.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout3;

    public RecyclerPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, sViewsWithIds));
    }
    public RecyclerPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, which is why onFieldChange() always returns false.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[3]
            );
        this.rootLayout3 = (ConstraintLayout) bindings[0];
        this.rootLayout3.setTag(null);
        // The root must be tagged before invalidateAll() asks for the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the initial-bind bit; executeBindings() only clears it.
                mDirtyFlags = 0x2L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Variable id 13 carries the view model; any other id returns false, and a value of
            // another type fails the cast.
            if (13 == variableId) {
                setViewModel((PribeBexViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(PribeBexViewModel ViewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind, because no binding
        // expression reads it.
        this.viewModel = ViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With nothing to push to the views, the pass only clears the flags so that
            // hasPendingBindings() turns false.
            mDirtyFlags = 0;
        }
    }
}
