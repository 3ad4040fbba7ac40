/*
 * Binds a layout with a ViewPager2 and a TabLayout, found by id, and accepts a ServiceItemHolder
 * as its view model without binding anything from it. setViewModel only stores the holder, and
 * executeBindings only clears dirtyFlags. As a result, hasPendingBindings is true only from
 * construction or invalidateAll until the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.cards.ServiceItemHolder;
import ir.melvono.baham.R;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TabPagerBinding extends TabPagerBinding3 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These slots must match the constructor casts: slot 2, the TabLayout, is passed before
        // slot 1, the ViewPager2.
        sViewsWithIds.put(R.id.pager, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
    }

    // views
    @NonNull
    public final ConstraintLayout root;

    public TabPagerBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root layout, the pager and the tab layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public TabPagerBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // No callbacks are created, since no view here has a listener bound.
        super(bindingComponent, root, 0, (TabLayout) bindings[2], (ViewPager2) bindings[1]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((ServiceItemHolder) variable);

            return true;
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final ServiceItemHolder viewModel) {
        // Stores the holder without setting a dirty bit, notifying or requesting a rebind.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No view depends on a variable, so the pass only clears the flags.
            this.dirtyFlags = 0;
        }
    }

    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
