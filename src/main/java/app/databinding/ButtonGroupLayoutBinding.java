/*
 * Binds a button group layout that has no data variables: three action buttons, a ConstraintLayout
 * and a TextView, all looked up by id under a ConstraintLayout root. The first constructor maps
 * the tree into a six-slot array, with the root at slot 0 and the id-mapped views at slots 1 to 5.
 * The second constructor passes slots 5, 3, 4, 2 and 1 to the superclass in that order. Because
 * nothing is observed, invalidateAll and executeBindings only set and clear one dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.button.ActionButton;

public class ButtonGroupLayoutBinding extends ButtonBarBinding2  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The view with each id lands in the given slot, and the slot numbers do not follow the
        // order in which the superclass constructor takes the views.
        sViewsWithIds.put(2131364261, 1);
        sViewsWithIds.put(2131362462, 2);
        sViewsWithIds.put(2131362320, 3);
        sViewsWithIds.put(2131362321, 4);
        sViewsWithIds.put(2131362288, 5);
    }
    // views
    public final ConstraintLayout rootLayout;

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public ButtonGroupLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // The array size of six is one more than the highest slot index used, which is 5.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    public ButtonGroupLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        super(bindingComponent, view, 0
                , (ActionButton) obj[5]
                , (ActionButton) obj[3]
                , (ActionButton) obj[4]
                , (ConstraintLayout) obj[2]
                , (TextView) obj[1]
        );
        this.rootLayout = (ConstraintLayout) obj[0];
        // Clears the tag the library used to find the root during mapping.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) return false;
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int increasedInt, Object observableObj, int BR) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a binding pass only marks the binding as
            // clean.
            mDirtyFlags = 0;
        }
    }
}
