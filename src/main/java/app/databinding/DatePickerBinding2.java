/*
 * Binds a date picker sheet layout that has no bound variables or observed fields. The constructor
 * only captures the container, two buttons, a text view, a plain view and the date picker, and the
 * dirty-flag methods let one binding pass finish with nothing to update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.R;
import com.google.android.material.button.MaterialButton;

import ir.melvono.baham.ui.profileEdit.sheets.PersianDatePicker;

public class DatePickerBinding2 extends DatePickerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Five id-mapped views fill slots 1 to 5, and slot 0 is the tagged container, which gives
        // the six slots passed to mapBindings.
        sViewsWithIds.put(2131362940, 1);
        sViewsWithIds.put(2131362627, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(2131362625, 4);
        sViewsWithIds.put(2131362626, 5);
    }

    public DatePickerBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public DatePickerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable field slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (MaterialButton) bindings[4]
                , (MaterialButton) bindings[5]
                , (TextView) bindings[2]
                , (View) bindings[1]
                , (PersianDatePicker) bindings[3]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as set and stores nothing, since no view here reads a variable.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only clears the flags, so hasPendingBindings turns false after the first pass.
            mDirtyFlags = 0L;
        }
    }

    // dirty flag
    public long mDirtyFlags = -1L;
}
