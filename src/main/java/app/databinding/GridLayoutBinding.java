/*
 * Holds the views of a grid screen (a container layout, a GridRecyclerView and a plain View) and
 * accepts an EmojiStoreViewModel, but binds nothing to them. setViewModel only stores the model
 * and executeBindings only clears the dirty bits, so no code in this class reads the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.profile.ui.EmojiStoreViewModel;
import ir.melvono.baham.tools.GridRecyclerView;

public class GridLayoutBinding extends GridListBinding {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    // views with ids but no bindings
    static {
        // The two views with ids go to slots 1 and 2; slot 0 is the root container.
        sViewsWithIds.put(2131363682, 1);
        sViewsWithIds.put(2131363286, 2);
    }

    public GridLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public GridLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (GridRecyclerView) bindings[2]
                , (View) bindings[1]
        );

        container.setTag(null);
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
            // Sets a bit only so that hasPendingBindings reports true until the next
            // executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int extScope, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;

        if (13 == variableId) {
            setViewModel((EmojiStoreViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model without marking dirty bits or notifying, since no binding expression reads
     * it.
     */
    public void setViewModel(EmojiStoreViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No view is updated; clearing the flags is all a pass does.
            mDirtyFlags = 0;
        }
    }

}
