/*
 * Binds a layout whose only view is a LinearLayoutCompat root and whose one variable is a
 * ServiceItemHolder listener. setVariable routes variable id 13 to setListener, which only stores
 * the value. No expression in executeBindings reads it, so a pass just clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.cards.ServiceItemHolder;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarBinding extends ChoiceBinding {

    public long mDirtyFlags = -1L; public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * With no id map and a single slot, mapBindings returns only the root at slot 0.
     */
    public static final SparseIntArray sViewsWithIds =
    null;

    public final LinearLayoutCompat rootLayout;

    public ToolbarBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 1, sIncludes, sViewsWithIds));
    }

    public ToolbarBinding(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        super(bindings, root, 0);

        this.rootLayout = (LinearLayoutCompat) bindingComponents[0];
        this.rootLayout.setTag(null);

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
            // Bit 2 only marks a pass as pending; nothing reads it.
            mDirtyFlags = 2L;
        }
        requestRebind();
    } @Override public boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {

            setListener((ServiceItemHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the listener without setting a dirty bit or requesting a rebind, since no expression
     * bound here depends on it.
     */
    @Override
    public void setListener(@Nullable ServiceItemHolder listener) {
        this.mListener = listener;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        }


}
