/*
 * Maps a radio-selection layout into the base class fields without binding any data: text views, a
 * radio group and two material buttons inside a coordinator layout. It declares no variables, so
 * setVariable reports every id as set, and executeBindings only clears the bit that invalidateAll
 * raises.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CoordinatorRadioBindingImpl extends app.databinding.RadioSelectionBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * Eight id-only views fill slots 1 to 8; the coordinator root at slot 0 is found by its tag.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        VIEW_IDS.put(2131362232, 1);
        VIEW_IDS.put(2131362940, 2);
        VIEW_IDS.put(2131364199, 3);
        VIEW_IDS.put(2131362628, 4);
        VIEW_IDS.put(2131362629, 5);
        VIEW_IDS.put(2131362630, 6);
        VIEW_IDS.put(2131362631, 7);
        VIEW_IDS.put(2131362632, 8);
    }

    /**
     * Kept here because the base class constructor does not take the root coordinator.
     */
    public final CoordinatorLayout coordinatorLayout;

    public CoordinatorRadioBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots, one more than the highest index in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public CoordinatorRadioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RelativeLayout) bindings[1], (TextView) bindings[4], (TextView) bindings[5], (RadioGroup) bindings[6], (MaterialButton) bindings[7], (MaterialButton) bindings[8], (View) bindings[2], (TextView) bindings[3]);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, bit 1 is the only flag, and it stands for the full rebind.
            dirtyFlags = 1L;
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
        // Returns true for any id and ignores the value, so setting a variable meant for another
        // layout never fails here.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
