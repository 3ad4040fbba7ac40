/*
 * Maps the views of a coordinator layout with an app bar, a collapsing toolbar, a recycler list
 * and several text and image views into the base class fields, without binding any values to them.
 * setViewModel only stores the placeholder model, and executeBindings reads no model value and
 * just clears the dirty flags, so a binding pass changes no view.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ir.melvono.baham.tools.EmojiconTextView;

import app.gift.pocket.Placeholder;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CollapsingToolbarBindingImpl extends app.databinding.GiftPocketStatusBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * Eleven id-only views fill slots 1 to 11; the coordinator root at slot 0 is the only tagged
     * view.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        VIEW_IDS.put(2131362162, 1);
        VIEW_IDS.put(2131364209, 2);
        VIEW_IDS.put(2131362991, 3);
        VIEW_IDS.put(2131362438, 4);
        VIEW_IDS.put(2131362903, 5);
        VIEW_IDS.put(2131362965, 6);
        VIEW_IDS.put(2131362898, 7);
        VIEW_IDS.put(2131364159, 8);
        VIEW_IDS.put(2131364132, 9);
        VIEW_IDS.put(2131364069, 10);
        VIEW_IDS.put(2131363734, 11);
    }

    public CollapsingToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots, one more than the highest index in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public CollapsingToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (CollapsingToolbarLayout) bindings[4], (EmojiconTextView) bindings[7], (CoordinatorLayout) bindings[0], (LinearLayout) bindings[5], (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[3], (RecyclerView) bindings[11], (TextView) bindings[10], (TextView) bindings[9], (TextView) bindings[8], (Toolbar) bindings[2]);
        // The root is the only view whose binding tag needs clearing.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind; setViewModel sets no bit, so a new model alone starts no
            // pass.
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
        // Id 13 is cast to Placeholder, so a non-null value of another type throws
        // ClassCastException; other ids return false.
        if (13 == variableId) {
            setViewModel((Placeholder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(Placeholder ViewModel) {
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
