/*
 * Holds the views of an item layout and binds no data. Five views are found through the id map,
 * one by R.id.time and the rest by numeric id, and are passed to the superclass together; the
 * ConstraintLayout root is kept here. The dirty flags only report a pending pass until
 * executeBindings clears them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TimeItemBinding extends DividerBinding {

    public long mDirtyFlags = -1L; public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        // Slot 1 holds the view with id R.id.time and is passed to the superclass as a TextView.
        sViewsWithIds.put(
                R.id.time,
                1);
        sViewsWithIds.put(
                2131364223,
                2);
        sViewsWithIds.put(
                2131363129,
                3);
        sViewsWithIds.put(
                2131362231,
                4);
        sViewsWithIds.put(
                2131362558,
                5);
    }

    public final ConstraintLayout rootLayout;

    public TimeItemBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 6, sIncludes, sViewsWithIds));
    }

    public TimeItemBinding(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        // Slots go to the superclass in the order 4, 5, 3, 1, 2, matching its parameter types
        // View, TextView, ImageView, TextView, View; a slot holding the wrong view type would fail
        // its cast at runtime.
        super(bindings, root, 0, (View) bindingComponents[4], (TextView) bindingComponents[5], (ImageView) bindingComponents[3], (TextView) bindingComponents[1], (View) bindingComponents[2]);

        this.rootLayout = (ConstraintLayout) bindingComponents[0];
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
            // Bit 1 only marks a pass as pending; nothing reads it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    } @Override public boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }


    /**
     * There are no expressions to evaluate, so a pass only clears the flags.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        }


}
