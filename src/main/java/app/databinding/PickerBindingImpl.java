/*
 * Concrete binding for a picker layout with five NumberPickers, a separator TextView and a
 * LinearLayout root, all located by binding tags since no views are mapped by id. It declares no
 * variables, and its only work is colouring text after each invalidateAll. Every picker gets the
 * same colour resource on API 29 and above, and the separator gets it on every version.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PickerBindingImpl extends NumberPickerBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public PickerBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are seven slots: the root at 0 and the six tagged views at 1 to 6.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public PickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No LiveData or observable is registered, so the local field count is zero.
        super(bindingComponent, root, 0
            , (android.widget.NumberPicker) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.NumberPicker) bindings[4]
            , (android.widget.NumberPicker) bindings[5]
            , (android.widget.NumberPicker) bindings[2]
            , (android.widget.NumberPicker) bindings[1]
            );
        // Each tag is cleared after its view has been found, so no binding tag is left on the
        // views.
        this.hourPicker.setTag(null);
        this.separator.setTag(null);
        this.minutePicker.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondPicker.setTag(null);
        this.dayPicker.setTag(null);
        this.monthPicker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only bit executeBindings tests, so invalidation is the single
                // trigger for recolouring.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Every id is reported as set, and no value is stored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never mark anything dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock so that a concurrent invalidation is kept
        // for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // NumberPicker.setTextColor exists only from API 29
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 29) {
                        this.hourPicker.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(hourPicker, 2131099655));
                        this.minutePicker.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(minutePicker, 2131099655));
                        this.secondPicker.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(secondPicker, 2131099655));
                        this.dayPicker.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(dayPicker, 2131099655));
                        this.monthPicker.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(monthPicker, 2131099655));
            }
            // This call sits outside the version check because TextView.setTextColor exists on
            // every API level.
            this.separator.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(separator, 2131099655));
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
