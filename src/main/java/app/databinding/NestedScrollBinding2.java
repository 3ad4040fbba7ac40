/*
 * Holds a NestedScrollView root and a RelativeLayout inside it, and accepts a DefaultOptions item
 * that no view reads. Each binding pass only clears the dirty bits, so this binding's work is to
 * expose the two views through the base class fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import poll.DefaultOptions;

public class NestedScrollBinding2 extends NestedScrollBinding {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    // views with ids but no bindings
    static {
        // The RelativeLayout has an id but no bound value and is placed in slot 1; the scroll view
        // root is slot 0.
        sViewsWithIds.put(2131363629, 1);
    }

    public NestedScrollBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public NestedScrollBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed-field slots.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (NestedScrollView) bindings[0]
        );

        scrollView.setTag(null);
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
            // Sets a bit only so that hasPendingBindings stays true until executeBindings runs.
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

        // Id 13 is accepted and stored; any other id returns false.
        if (13 == variableId) {
            setItem((DefaultOptions) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the options without marking anything dirty, since no view depends on it.
     */
    public void setItem(DefaultOptions Item) {
        this.options = Item;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No view is written; a pass only clears the pending state.
            mDirtyFlags = 0;
        }
    }

}
