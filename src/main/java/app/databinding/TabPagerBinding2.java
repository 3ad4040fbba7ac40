/*
 * Holds the views of a pager layout and binds no data. The ConstraintLayout root is kept here, and
 * a ViewPager2, a LinearLayout and a MaterialButton found by id are handed to the superclass.
 * Nothing is observed or stored, so the dirty flags only report a pending pass until
 * executeBindings clears them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TabPagerBinding2 extends PagerBinding {

    public long mDirtyFlags = -1L; public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    public static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        // The ids fill slots 1 to 3 in this order, while the constructor passes them to the
        // superclass as 3, 2, 1; a change to a slot must be made in both places.
        sViewsWithIds.put(
                2131364549,
                1);
        sViewsWithIds.put(
                2131363157,
                2);
        sViewsWithIds.put(
                2131361891,
                3);
    }

    public final ConstraintLayout rootLayout;

    public TabPagerBinding2(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 4, sIncludes, sViewsWithIds));
    }

    public TabPagerBinding2(@NonNull DataBindingComponent bindings, View root, Object[] bindingComponents) {
        super(bindings, root, 0, (MaterialButton) bindingComponents[3], (LinearLayout) bindingComponents[2], (ViewPager2) bindingComponents[1]);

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
