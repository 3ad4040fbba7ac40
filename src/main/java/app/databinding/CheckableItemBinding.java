/*
 * Binding for a checkable row whose layout has no variables: the constructor maps the root
 * FrameLayout and the title CheckedTextView, and executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import ir.melvono.baham.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CheckableItemBinding extends CheckableItemBinding2 {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the title id to slot 1, which becomes the CheckedTextView handed to the superclass.
        sViewsWithIds.put(R.id.title, 1);
    }

    // views
    public final FrameLayout frameLayout;

    // runtime
    public long mDirtyFlags = -1L;

    public CheckableItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    public CheckableItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (CheckedTextView) bindings[1]
        );
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit, and it marks the initial pass.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and stores nothing, always returning true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There are no expressions to evaluate; clearing the flag makes hasPendingBindings return
        // false.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
