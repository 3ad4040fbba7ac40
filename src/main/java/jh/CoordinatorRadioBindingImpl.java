package jh;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import p4.f_2;
import p4.r_2;

/**
 * Binding with no variables: it only holds references to the views in the layout.
 */
public class CoordinatorRadioBindingImpl extends CoordinatorRadioBinding {
    public static final r_2.i_2 INCLUDED_LAYOUTS = null;
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        // Slots 1 to 8 are the looked-up views; slot 0 is the coordinator root, so the array needs
        // length 9.
        VIEW_IDS.put(2131362232, 1);
        VIEW_IDS.put(2131362940, 2);
        VIEW_IDS.put(2131364199, 3);
        VIEW_IDS.put(2131362628, 4);
        VIEW_IDS.put(2131362629, 5);
        VIEW_IDS.put(2131362630, 6);
        VIEW_IDS.put(2131362631, 7);
        VIEW_IDS.put(2131362632, 8);
    }

    public final CoordinatorLayout coordinatorLayout;

    public CoordinatorRadioBindingImpl(f_2 bindingComponent, View root) {
        this(bindingComponent, root, r_2.H(bindingComponent, root, 9, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public CoordinatorRadioBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RelativeLayout) bindings[1], (TextView) bindings[4], (TextView) bindings[5], (RadioGroup) bindings[6], (MaterialButton) bindings[7], (MaterialButton) bindings[8], (View) bindings[2], (TextView) bindings[3]);
        // The root is kept here rather than passed to the super constructor, which takes only the
        // child views.
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        X(root);
        D();
    }

    @Override
    public void D() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses.
            dirtyFlags = 1L;
        }
        N();
    }

    @Override
    public boolean A() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean Y(int variableId, Object variable) {
        // Reports every variable as accepted although none is stored, so a wrong id is never
        // flagged here.
        return true;
    }

    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void m() {
        // There is nothing to bind, so a pass only clears the pending flag.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
